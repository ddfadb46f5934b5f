/*
 * Builds a Chinese-language order voucher from a PrintModel and streams it to the printer as a
 * series of commands on DrawerService.workThread. printDatas drives the whole layout. Each piece
 * of text goes through writePrint, which sends an alignment bundle and then a GBK text bundle. The
 * goods and return tables pass through writePrintList and printThreeDataTop, which wrap long
 * product names by GB2312 byte width before padding the columns. Style state lives in the static
 * nFontStyle, shared by every instance, and setmPrintModel must be called before printDatas.
 */
package com.weldano.android.ebilling.ebbtprinter.utils;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.weldano.android.ebilling.ebbtprinter.DrawerService;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PrinterUtil {
    /**
     * Widths are counted in GB2312 bytes as returned by getBytesLength, so a Chinese character
     * takes two columns and an ASCII character one; printTwoData pads each line to this total.
     */
    private static int LINE_BYTE_SIZE = 46;

    /**
     * LEFT_LENGTH and RIGHT_LENGTH are the two halves of the line that printThreeData uses to
     * place the middle column.
     */
    private static int LEFT_LENGTH = 23;

    private static int RIGHT_LENGTH = 23;

    /**
     * Style codes for writePrint: only 0, 1, 5, 6 and 7 are handled there, and any other value
     * sends an empty alignment bundle and no strpara1 text.
     */
    private static final int CONTENT_NBOLD = 1;
    /**
     * List layouts for writePrintList; a value other than 2 or 4 prints nothing.
     */
    private static final int LIST_NBOLE_TOP = 2;
    /**
     * Static, so shared by all instances. writePrint resets it to 0 for every handled style except
     * CONTENT_BOLD, which ORs bit 3 onto whatever the previous call left, and the value goes out
     * as intpara5.
     */
    private static int nFontStyle;
    /**
     * Goes into intpara1 of the picture command, not to writePrint, so sharing the value 1 with
     * CONTENT_NBOLD causes no overlap.
     */
    private static final int PICTURE_RIGHT = 1;
    private static final int TITLE_BOLD = 0;
    private static final int CONTENT_BOLD = 5;
    private static final int CONTENT_NBOLD_CENTER = 6;
    private static final int CONTENT_BOLD_HIGHT = 7;
    private static final int LIST_NBOLD_BOTTOM = 4;

    /**
     * printDatas dereferences this without a null check, so it must be set first.
     */
    private PrintModel mPrintModel;
    /**
     * Optional; when it is null, printDatas leaves blank lines for a handwritten signature instead
     * of an image.
     */
    private Bitmap mBitmap;

    public void setmPrintModel(PrintModel mPrintModel) {
        this.mPrintModel = mPrintModel;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void printNull() {
        // The title style leaves nFontStyle at 8 after this call.
        writePrint(TITLE_BOLD, " ");
    }

    public void printDatas() {
        PrintModel.PrintInfoBean printInfo = mPrintModel.getPrintInfo();
        List<PrintModel.PrintInfoBean.DetailBean> detailBeans = printInfo.getDetail();
        writePrint(TITLE_BOLD, "开单凭证\n" +
                "\n" +
                "\n" +
                "\n");
        writePrint(CONTENT_NBOLD, "店铺名称：    " + printInfo.getShopName() + "\n\n");
        writePrint(CONTENT_NBOLD, "订单编号：    " + printInfo.getOrderNumber() + "\n\n");
        writePrint(CONTENT_NBOLD, "下单时间："+"    " + printInfo.getOrderDate() + "\n\n");
        String deliveryData = printInfo.getExpectedDeliveryDate();
        // Empty and null both skip the line; "".equals(null) is false, so the null check that
        // follows still catches null.
        if(!"".equals(deliveryData) && deliveryData != null){
            writePrint(CONTENT_NBOLD, "预计发货时间：" + deliveryData + "\n\n");
        }
        writePrint(CONTENT_NBOLD, "客户姓名：    " +printInfo.getCustomer()+"\n\n");
        writePrint(CONTENT_NBOLD, "客户电话：    " + printInfo.getPhone()+"\n\n");
        String shopAddress = printInfo.getShopAddress();
        if(!"".equals(shopAddress) && shopAddress != null){
            writePrint(CONTENT_NBOLD, "店铺地址：    " + shopAddress+"\n\n");
        }
        // Two decimal places with at least one integer digit: 5 prints as 5.00 and 0.5 as 0.50.
        DecimalFormat df = new DecimalFormat( "##0.00" );
        writePrint(CONTENT_NBOLD, "订单金额：    ￥" + df.format(printInfo.getReceiceAmoun())+"\n\n");
        writePrint(CONTENT_NBOLD, "预付金额：    ￥" + df.format(printInfo.getAmountAdvanced())+"\n\n");
        double discount = printInfo.getDiscount();
        // The discount is treated as a fraction, so 0.85 becomes Math.round(85.0) and prints as
        // 85%.
        writePrint(CONTENT_NBOLD, "折扣信息：    " + Math.round(discount*100)+"%"+"\n\n");
        writePrint(CONTENT_NBOLD, "商品明细：\n" +
                "\n");
        // The column header is repeated before the goods table and before each return table.
        writeTiele();
        writePrintList(LIST_NBOLE_TOP, detailBeans);
        List<PrintModel.PrintInfoBean.RefundBeanBean> refundBeans = printInfo.getRefundBean();
        // A null or empty return list prints no return section at all.
        if (refundBeans != null && refundBeans.size() > 0) {
            writePrint(CONTENT_NBOLD, "退货明细：\n" +
                    "\n");
            for (PrintModel.PrintInfoBean.RefundBeanBean refundBean : refundBeans) {
                writePrint(CONTENT_NBOLD, "退货单号：    " + refundBean.getRefundNum() + "\n\n");
                writeTiele();
                writePrintReturnList(LIST_NBOLE_TOP, refundBean.getRefundDetail());
            }
        }
        String description = printInfo.getDescription();
        if(!"".equals(description) && description != null){
            String beforeStr="备注\n";
            writePrint(CONTENT_NBOLD,beforeStr);
            writePrint(CONTENT_NBOLD, description+"\n");
            writePrint(CONTENT_NBOLD, "------------------------------------------------\n" +
                    "\n");
        }
        String announcements = printInfo.getAnnouncements();
        if(!"".equals(announcements) && announcements != null){
            writePrint(CONTENT_BOLD_HIGHT, "注意事项：\n" +
                    "\n");
            writePrint(CONTENT_NBOLD, announcements+"\n" +
                    "\n");
            writePrint(CONTENT_NBOLD, "------------------------------------------------\n");
        }
        writePrint(CONTENT_NBOLD, "业务员：    " + printInfo.getSalesman() + "\n");
        writePrint(CONTENT_NBOLD, "电话：      " + printInfo.getSalesmanPhone() + "\n");
        // The print time comes from the device clock when printing, not from the order.
        String time = getTime();
        writePrint(CONTENT_NBOLD, "打印时间：  " + time + "\n" +
                "\n");
        writePrint(CONTENT_NBOLD, "客户签名：\n");
        // With an image, two newlines follow it; without one, five blank lines leave room to sign.
        if(mBitmap != null){
            writePrintPicture(PICTURE_RIGHT);
            writePrint(CONTENT_NBOLD, "\n" +
                    "\n");
        }else {
            writePrint(CONTENT_NBOLD, "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n");
        }

        writePrint(CONTENT_NBOLD_CENTER, "--------------易开单提供技术支持--------------\n");
        // Six newlines advance the output past the footer text.
        writePrint(CONTENT_NBOLD, "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n");
    }

    private void writePrintPicture(int pictureType) {
        // Sends the bitmap with the fixed values 240 and 0 and the given picture type as command
        // 100108, and sends nothing when no bitmap is set.
        if(mBitmap != null){
            Bundle data = new Bundle();
            data.putParcelable("object1",mBitmap);
            data.putInt("intpara4", 240);
            data.putInt("intpara2",0);
            data.putInt("intpara1",pictureType);
            DrawerService.workThread.handleCmd(100108, data);
        }

    }

    /** A return's lines, printed as writePrintList prints the goods. */
    private void writePrintReturnList(int listType,List<PrintModel.PrintInfoBean.RefundBeanBean.RefundDetailBean> refundDetailBeanList) {
        // This copy compiles only because RefundDetailBean is assignable to DetailBean, so return
        // lines are read through the same getName, getPrice and getNumber calls.
        writePrintList(listType, new ArrayList<PrintModel.PrintInfoBean.DetailBean>(refundDetailBeanList));
    }

    private void writePrintList(int listType,List<PrintModel.PrintInfoBean.DetailBean> detailBeans) {
        switch (listType) {
            case LIST_NBOLE_TOP:
                // writePrint with CONTENT_NBOLD resets nFontStyle again on each call.
                nFontStyle = 0;
                DecimalFormat df = new DecimalFormat( "##0.00");
                for (int i = 0; i < detailBeans.size(); i++) {
                    String textLeftTop = detailBeans.get(i).getName();
                    String textCenterTop = "￥" + df.format(detailBeans.get(i).getPrice());
                    String textRightTop = String.valueOf(detailBeans.get(i).getNumber());
                    printThreeDataTop(textLeftTop, textCenterTop, textRightTop);
                    // A blank line goes between rows but not after the last, so the separator
                    // directly follows the final row.
                    if(i != detailBeans.size()-1){
                        writePrint(CONTENT_NBOLD, "\n");
                    }
                }
                writePrint(CONTENT_NBOLD, "------------------------------------------------\n");
                break;
            // This layout prints the price unformatted through String.valueOf, and printThreeData
            // adds a separator after every row.
            case LIST_NBOLD_BOTTOM:
                nFontStyle = 0;
                for (int i = 0; i < detailBeans.size(); i++) {
                    String textLeft = detailBeans.get(i).getName();
                    String textCenter = String.valueOf(detailBeans.get(i).getPrice());
                    String textRight = String.valueOf(detailBeans.get(i).getNumber());
                    printThreeData(textLeft, textCenter, textRight);
                }
                break;
        }
    }

    private void writePrintTwoData(String leftText, String rightText) {
        // printTwoData pads the two texts to 46 bytes, and the result is sent as plain content.
        String data = printTwoData(leftText, rightText);
        writePrint(CONTENT_NBOLD,data);
    }

    /**
     * Each call issues two commands in a fixed order: 100112 with the alignment bundle, then
     * 100110 with the text bundle tagged with GBK. The alignment is therefore in place before the
     * text goes out.
     */
    private void writePrint(int type,String text){
        Bundle dataAlign = new Bundle();
        Bundle dataTextOut = new Bundle();
        String encoding = "GBK";
        byte[] bs = {0x1c, 0x26};
        dataTextOut.putString("strpara2", encoding);
        dataTextOut.putInt("intpara1", 0);
        switch (type) {
            case TITLE_BOLD:
                nFontStyle = 0;
                // Bit 3 gives the value 8; this style also sets alignment and intpara2 and
                // intpara3 to 1, unlike the plain content styles.
                nFontStyle |= (1 << 3);
                dataTextOut.putString("strpara1", text);
                dataAlign.putInt("intpara1", 1);
                dataTextOut.putInt("intpara2", 1);
                dataTextOut.putInt("intpara3", 1);
                break;
            case CONTENT_NBOLD:
                nFontStyle = 0;
                dataTextOut.putString("strpara1", text);
                dataAlign.putInt("intpara1", 0);
                dataTextOut.putInt("intpara2", 0);
                dataTextOut.putInt("intpara3", 0);

                break;
            case CONTENT_BOLD:
                // There is no reset before the OR, so bits left by an earlier call carry into this
                // one.
                nFontStyle |= (1 << 3);
                dataTextOut.putString("strpara1",text);
                dataAlign.putInt("intpara1", 0);
                dataTextOut.putInt("intpara2",0 );
                dataTextOut.putInt("intpara3", 0);

                break;
            case CONTENT_NBOLD_CENTER:
                nFontStyle = 0;
                dataTextOut.putString("strpara1",text);
                dataAlign.putInt("intpara1", 1);
                dataTextOut.putInt("intpara2",0 );
                dataTextOut.putInt("intpara3", 0);

                break;
            case CONTENT_BOLD_HIGHT:
                nFontStyle = 0;
                dataTextOut.putString("strpara1",text);
                dataAlign.putInt("intpara1", 0);
                dataTextOut.putInt("intpara2", 0 );
                // This style differs from CONTENT_NBOLD only in intpara3 being 1.
                dataTextOut.putInt("intpara3", 1);

                break;
        }

        dataTextOut.putInt("intpara4", 0);
        dataTextOut.putInt("intpara5", nFontStyle);
        DrawerService.workThread.handleCmd(100112, dataAlign);
        DrawerService.workThread.handleCmd(100110, dataTextOut);
    }
    /**
     * Breaks totalStr into lines of about 24 characters and indents every line after the first by
     * as many spaces as beforeStr has GB2312 bytes. For example, beforeStr 备注 is 4 bytes, so
     * continuation lines start with 4 spaces.
     */
    private String getFormatStr(String beforeStr,String totalStr){
        StringBuilder sb = new StringBuilder();
        int j = 0;
        while(totalStr.length() > 24){
            String textFirst = totalStr.substring(0,24);
            int i = 24;
            while (true){
                // GB2312 encodes a character in at most two bytes, so 24 characters stay within 48
                // bytes. This branch then ends with i at 25, and the cut falls at i-1 = 24.
                if(getBytesLength(textFirst) <= 48){
                    if(i < textFirst.length()){
                        textFirst = totalStr.substring(0,i+1);
                    }else {
                        i++;
                        break;
                    }
                }else {
                    break;
                }
                i++;
            }
            if(j == 0){
                sb.append(totalStr.substring(0,i-1)+"\n");
                totalStr = totalStr.substring(i-1,totalStr.length());
            }else {
                int k;
                for ( k = 0; k < getBytesLength(beforeStr); k++) {
                    sb.append(" ");
                }
                // After the loop, k equals beforeStr's byte length, and k/2 characters are dropped
                // from the slice to make room for the indent; for example, 4 spaces leave 22
                // characters.
                sb.append(totalStr.substring(0,i-1-(k/2))+"\n");
                totalStr = totalStr.substring(i-1-(k/2),totalStr.length());
            }
            j++;
        }
        for (int m = 0; m < getBytesLength(beforeStr); m++) {
            totalStr = " " + totalStr;
        }
        if(totalStr.length() > 24){
            String textFirst = totalStr.substring(0, 24);
            int i = 24;
            while (true) {
                if (getBytesLength(textFirst) <= 48) {
                    if (i < textFirst.length()) {
                        textFirst = totalStr.substring(0, i+1);
                    } else {
                        i++;
                        break;
                    }
                } else {
                    break;
                }
                i++;
            }
            sb.append(totalStr.substring(0, i-1)+"\n");
            for (int k = 0; k < getBytesLength(beforeStr); k++) {
                sb.append(" ");
            }
            sb.append(totalStr.substring(i-1,totalStr.length()));
        }
        return sb.toString();
    }

    private void writeTiele(){
        String textLeft = "产品名称";
        String textCenter = "单价";
        String textRight = "数量";
        // getThreeData pads 产品名称 (8 bytes) with 19 spaces to column 27. It then pads 单价 (4 bytes)
        // with 10 spaces, so 数量 starts at column 41.
        printThreeDataTop(textLeft, textCenter, textRight);
        writePrint(CONTENT_NBOLD, "------------------------------------------------\n");
    }


    /**
     * 两列打印
     * @param leftText   左侧文字
     * @param rightText  右侧文字
     * @return  排版好的文字
     */
    public static String printTwoData(String leftText, String rightText) {
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);
        //计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = LINE_BYTE_SIZE - leftTextLength - rightTextLength;
        // If both texts together exceed 46 bytes, the count is negative and nothing is added. For
        // example, 合计 (4 bytes) and 10.00 (5 bytes) get 37 spaces.
        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }
        sb.append(rightText + "\n");
        return sb.toString();
    }
    /**
     * Wraps a name longer than 12 characters into chunks of at most 24 bytes and writes those
     * chunks first. It then prints the last piece on one row with price and number, followed by a
     * separator.
     */
    private void printThreeData(String textLeft, String textCenter, String textRight) {
        StringBuilder sbder = new StringBuilder();
        while (true) {
            if (textLeft.length() > 12) {
                String textLeftSB = textLeft.substring(0, 12);
                int i = 12;
                while (true){
                    // At this check textLeftSB holds i characters and grows one at a time. Once it
                    // exceeds 24 bytes, i-1 characters are kept; if it reaches the full name, i
                    // becomes length+1 and the whole name is kept. A 30-letter ASCII name is cut
                    // at 24 characters, an all-Chinese one at 12.
                    if(getBytesLength(textLeftSB) <= 24){
                        if(textLeftSB.length() < textLeft.length()){
                            textLeftSB = textLeft.substring(0,i + 1);
                        }else {
                            i++;
                            break;
                        }
                    }else {
                        break;
                    }
                    i++;
                }
                sbder.append(textLeft.substring(0, i-1) + "\n");
                textLeft = textLeft.substring(i-1, textLeft.length());
            } else {
                break;
            }
        }
        // For a name of 12 characters or fewer this sends an empty string.
        writePrint(CONTENT_NBOLD,sbder.toString());
        int leftTextLength = getBytesLength(textLeft);
        int centerTextLength = getBytesLength(textCenter);
        int rightTextLength = getBytesLength(textRight);
        sbder.delete(0,sbder.length());
        sbder.append(textLeft);
        // Example: Tea (3 bytes), 5.0 (3) and 2 (1) give 19+8 = 27 spaces, then 21-8 = 13 spaces,
        // of which two are removed below, making a 45-byte row. An odd center width adds a byte
        // because centerTextLength/2 rounds down.
        int leftAndCenter = LEFT_LENGTH - leftTextLength-(centerTextLength/2);
        for (int i = 0; i < leftAndCenter + 8; i++) {
            sbder.append(" ");
        }
        sbder.append(textCenter);
        int CenterAndRight = RIGHT_LENGTH - (centerTextLength / 2) -rightTextLength;
        for (int i = 0; i < CenterAndRight - 8; i++) {
            sbder.append(" ");
        }
        // These two deletes trim the last two characters; when fewer than two spaces were added,
        // they cut into textCenter.
        sbder.delete(sbder.length()-1,sbder.length());
        sbder.delete(sbder.length()-1,sbder.length());
        sbder.append(textRight);
        sbder.append("\n");
        writePrint(CONTENT_NBOLD,sbder.toString());
        writePrint(CONTENT_NBOLD, "------------------------------------------------\n");

    }

    /**
     * Unlike printThreeData, the first chunk of a long name shares the row with price and number,
     * and the remaining chunks follow on lines of their own.
     */
    private void printThreeDataTop(String textLeft, String textCenter, String textRight) {
        StringBuilder sbder = new StringBuilder();
        if(textLeft.length() <= 12){
            getThreeData(textCenter, textRight, sbder,textLeft);
        }else {
            int tag = 0;
            while (true) {
                if (textLeft.length() > 12) {
                    String textLeftSB = textLeft.substring(0, 12);
                    int length = textLeft.length();
                    int i = 12;
                    while (true){
                        if(getBytesLength(textLeftSB) <= 24){
                            // This is the same growth as in printThreeData: the kept prefix is the
                            // longest one within 24 GB2312 bytes, and never shorter than 12
                            // characters.
                            if(textLeftSB.length() < length){
                                textLeftSB = textLeft.substring(0,i + 1);
                            }else {
                                i++;
                                break;
                            }
                        }else{
                            break;
                        }
                        i++;
                    }
                    // tag marks the first pass. getThreeData writes that chunk at once, and the
                    // builder is then cleared so only continuation lines collect after it.
                    if(tag == 0){
                        tag = 1;
                        String textLeftStart = textLeft.substring(0, i-1);
                        getThreeData(textCenter, textRight, sbder, textLeftStart);
                        textLeft = textLeft.substring(i-1, textLeft.length());
                        sbder.delete(0,sbder.length());
                    }else {
                        sbder.append(textLeft.substring(0, i-1) + "\n");
                        textLeft = textLeft.substring(i-1, textLeft.length());
                    }
                } else {
                    break;
                }
            }
            // At most 12 characters remain here. The remainder is empty when the first chunk took
            // the whole name; for example, a 20-letter ASCII name fits in 20 bytes.
            if(!"".equals(textLeft) && textLeft != null){
                sbder.append(textLeft + "\n");
            }
            writePrint(CONTENT_NBOLD,sbder.toString());
        }
    }

    /**
     * Pads the left text to 27 bytes and the center to 14, so the columns start at 0, 27 and 41; a
     * text already at or past its width gets no padding.
     */
    private void getThreeData(String textCenter, String textRight, StringBuilder sbder, String textLeftStart) {

        int leftTextLength = getBytesLength(textLeftStart);
        int centerTextLength = getBytesLength(textCenter);
        // This clears the caller's builder, so anything already in it is lost before the row is
        // built.
        sbder.delete(0,sbder.length());
        sbder.append(textLeftStart);
        int j;
        for (j = leftTextLength; j < 27; j++) {
            sbder.append(" ");
        }
        sbder.append(textCenter);
        for (j = centerTextLength; j < 14; j++) {
            sbder.append(" ");
        }
        sbder.append(textRight+"\n");
        writePrint(CONTENT_NBOLD,sbder.toString());

    }

    private static int getBytesLength(String msg) {
        // Chinese characters count 2 and ASCII characters 1 here, while writePrint sends the text
        // tagged as GBK.
        return msg.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * Builds year-month-day hour:minute from the current Calendar, and only the minute is
     * zero-padded: hour 9 and minute 5 give 9:05, while month 3 stays 3. Seconds are read and
     * compared, but no branch puts them in the result.
     */
    public String getTime(){
        String time =null;
        Calendar ca = Calendar.getInstance();
        //年
        int year = ca.get(Calendar.YEAR);
        //月
        int month = ca.get(Calendar.MONTH)+1;
        //日
        int day = ca.get(Calendar.DAY_OF_MONTH);
        //小时
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        //分
        int minute = ca.get(Calendar.MINUTE);
        //秒
        int second = ca.get(Calendar.SECOND);
        if(minute<10 && second<10){
            time = year+"-"+month+"-"+day+" "+hour+":"+ "0" + minute ;
        }else if(minute<10 && second>=10){
            time = year+"-"+month+"-"+day+" "+hour+":"+ "0" + minute ;
        }else if(minute>=10 && second<10){
            time = year+"-"+month+"-"+day+" "+hour+":"+  minute ;
        }else {
            time = year+"-"+month+"-"+day+" "+hour+":"+ minute ;
        }
        return time;
    }
}
