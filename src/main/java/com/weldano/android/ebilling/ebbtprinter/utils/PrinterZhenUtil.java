/*
 * Builds an order receipt from a PrintModel and sends it to a printer, one text command per line,
 * through DrawerService.workThread. printDatas is the entry point. It resets the printer through
 * Pos, then writes a title, two-column info rows, an item table, a three-column totals row,
 * optional remark and notice blocks, and a footer, and resets the printer again. Columns are laid
 * out by padding with spaces counted in GB2312 bytes, so a Chinese character takes two columns and
 * an ASCII character one. setmPrintModel must be called before printDatas. The instance fields
 * leftText, centerText, rightText and textLine are scratch buffers reused from row to row.
 */
package com.weldano.android.ebilling.ebbtprinter.utils;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.weldano.android.ebilling.ebbtprinter.DrawerService;
import com.weldano.android.ebilling.ebbtprinter.model.PrintModel;
import com.weldano.android.ebilling.ebprinter.pos.Pos;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class PrinterZhenUtil {
    /**
     * These are style codes for writePrint and list modes for writePrintList; CONTENT_NBOLD and
     * PICTURE_RIGHT share the value 1, so the codes are not unique across both uses.
     */
    private static final int TITLE = 0;
    private static final int CONTENT_NBOLD = 1;
    private static final int PICTURE_RIGHT = 1;
    private static final int LIST_NBOLE_TOP = 2;
    private static final int LIST_NBOLD_BOTTOM = 4;
    private static final int CONTENT_BOLD = 5;
    private static final int CONTENT_NBOLD_CENTER = 6;

    private String centerText = "";
    private String leftText = "";
    private String rightText = "";
    private String textLine = "";
    private static int nFontStyle;

    private static int LINE_BYTE_SIZE = 104;


    /**
     * Together these split a 104-byte row into two 52-byte halves, and the three-column layouts
     * centre their middle text on byte column 52.
     */
    private static int LEFT_LENGTH = 52;
    private static int RIGHT_LENGTH = 52;
    /**
     * If this is not set, printDatas throws at its first line when it calls getPrintInfo.
     */
    private PrintModel mPrintModel;
    private Bitmap mBitmap;

    public void setmPrintModel(PrintModel mPrintModel) {
        this.mPrintModel = mPrintModel;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public PrinterZhenUtil() {

    }

    /**
     * Goes through the TITLE path, so it resets the printer and sends 52 spaces plus one more.
     */
    public void printNull() {
        writePrint(TITLE, " ");
    }

    public void printDatas() {
        PrintModel.PrintInfoBean printInfo = mPrintModel.getPrintInfo();
        List<PrintModel.PrintInfoBean.DetailBean> detailBeans = printInfo.getDetail();
        //重置热敏打印机
        Pos.POS_Reset();
        writePrint(TITLE, "开单凭证\n\n");

        leftText = "店铺名称：" + printInfo.getShopName();
        rightText = "订单编号：" + printInfo.getOrderNumber();
        // printTwoData pads the left text to 66 bytes, which puts the order number at byte column
        // 66.
        textLine = PrinterZhenUtil.printTwoData(leftText, rightText);
        writePrint(CONTENT_BOLD, textLine + "\n");
        leftText = "客户姓名：" + printInfo.getCustomer();
        rightText = "下单时间：" + printInfo.getOrderDate();
        textLine = PrinterZhenUtil.printTwoData(leftText, rightText);
        writePrint(CONTENT_BOLD, textLine + "\n");
        String deliveryData = printInfo.getExpectedDeliveryDate();
        leftText = "客户电话：" + printInfo.getPhone();
        rightText = "预计发货时间：" + deliveryData;
        // Testing "".equals first keeps a null value from throwing: null gives false there, then
        // fails the null check, so the row falls back to the phone number alone.
        if (!"".equals(deliveryData) && deliveryData != null) {
            textLine = PrinterZhenUtil.printTwoData(leftText, rightText);
            writePrint(CONTENT_BOLD, textLine + "\n");
        } else {
            writePrint(CONTENT_BOLD, leftText + "\n");
        }
        String shopAddress = printInfo.getShopAddress();
        if (!"".equals(shopAddress) && shopAddress != null) {
            writePrint(CONTENT_BOLD, "店铺地址：" + shopAddress + "\n\n");
        }

        writePrint(CONTENT_NBOLD, "----------------------------------------------------------------------------------------------------------\n");
        //写内容
        writeTiele();
        writePrintList(LIST_NBOLE_TOP, detailBeans);

        writePrint(CONTENT_NBOLD, "----------------------------------------------------------------------------------------------------------\n");
        DecimalFormat df = new DecimalFormat("##0.00");
        //一行打三个
        leftText = "订单金额：￥" + df.format(printInfo.getReceiceAmoun());
        centerText = "预付金额：￥" + df.format(printInfo.getAmountAdvanced());
        double discount = printInfo.getDiscount();
        // The discount is read as a fraction, so 0.85 becomes Math.round(85.0), which prints as
        // "85%".
        rightText = "折扣信息：" + Math.round(discount * 100) + "%";
        textLine = printThreeDataNormal(leftText, centerText, rightText);
        writePrint(CONTENT_BOLD, textLine + "\n");
        writePrint(CONTENT_NBOLD, "----------------------------------------------------------------------------------------------------------\n");
        //内容
        String description = printInfo.getDescription();
        String beforeStr;
        // The remark heading is sent bold on its own line, then the text plain, then a separator;
        // an empty or null remark skips the whole block.
        if (!"".equals(description) && description != null) {
            beforeStr = "备注：\n";
            rightText = description + "\n";
            //换行
            writePrint(CONTENT_BOLD, beforeStr);
            writePrint(CONTENT_NBOLD, rightText);
            writePrint(CONTENT_NBOLD, "----------------------------------------------------------------------------------------------------------\n");
        }
        String announcements = printInfo.getAnnouncements();
        if (!"".equals(announcements) && announcements != null) {
            beforeStr = "注意事项：\n";
            rightText = announcements + "\n";
            //换行
            writePrint(CONTENT_BOLD, beforeStr);
            writePrint(CONTENT_NBOLD, rightText);
            writePrint(CONTENT_NBOLD, "----------------------------------------------------------------------------------------------------------\n");
        }
        // The footer rows reuse the 66-byte two-column layout, and getTime supplies the print
        // time.
        leftText = "业务员：" + printInfo.getSalesman();
        String time = getTime();
        rightText = "打印时间：" + time;
        textLine = PrinterZhenUtil.printTwoData(leftText, rightText);
        writePrint(CONTENT_BOLD, textLine + "\n");
        leftText = "电话：" + printInfo.getSalesmanPhone();
        rightText = "客户签名：";
        textLine = PrinterZhenUtil.printTwoData(leftText, rightText);
        writePrint(CONTENT_BOLD, textLine + "\n");
        writePrint(CONTENT_BOLD, "\n\n\n--------------------------------------------示例云提供技术支持--------------------------------------------\n");
        // The blank lines feed paper past the last printed text before the final reset.
        writePrint(CONTENT_BOLD, "\n\n\n\n\n\n");
        Pos.POS_Reset();
    }

    //打印图像
    private void writePrintPicture(int type) {
        if (mBitmap != null) {
            Bundle dataImg = new Bundle();
            dataImg.putParcelable("object1", mBitmap);
            dataImg.putInt("intpara4", 240);
            dataImg.putInt("intpara2", 0);
            dataImg.putInt("intpara1", type);
            DrawerService.workThread.handleCmd(100108, dataImg);
        }
    }

    //一行打印三列
    private String printThreeDataNormal(String leftText, String centerText, String rightText) {
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int middleTextLength = getBytesLength(centerText);
        int rightTextLength = getBytesLength(rightText);
        sb.append(leftText);
        // A negative margin makes the loop append nothing, so long texts simply run together.
        int marginBetweenLeftAndMiddle = LEFT_LENGTH - leftTextLength - middleTextLength / 2;
        // 打印中间空格
        for (int i = 0; i < marginBetweenLeftAndMiddle; i++) {
            sb.append(" ");
        }
        sb.append(centerText);
        int marginBetweenMiddleAndRight = RIGHT_LENGTH - middleTextLength / 2 - rightTextLength;
        for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
            sb.append(" ");
        }

        // Dropping the last character before the right text makes the example row 10+32+20+33+8 =
        // 103 bytes.
        sb.delete(sb.length() - 1, sb.length()).append(rightText);
        return sb.toString();
    }


    /**
     * Each call takes one of two branches, and any other mode writes nothing. LIST_NBOLE_TOP, used
     * by printDatas, shows prices with two decimals and sends a newline between items but not
     * after the last one. LIST_NBOLD_BOTTOM passes the raw price string to printThreeData, which
     * adds its own separators.
     */
    private void writePrintList(int typelogo, List<PrintModel.PrintInfoBean.DetailBean> list) {
        switch (typelogo) {
            //标题
            case LIST_NBOLE_TOP:
                DecimalFormat df = new DecimalFormat("##0.00");
                for (int i = 0; i < list.size(); i++) {
                    String textLeftTop = list.get(i).getName();
                    String textCenterTop = "￥" + df.format(list.get(i).getPrice());
                    String textRightTop = String.valueOf(list.get(i).getNumber());
                    printThreeDataTop(textLeftTop, textCenterTop, textRightTop);
                    if (i != list.size() - 1) {
                        writePrint(CONTENT_NBOLD, "\n");
                    }
                }
                break;
            //内容
            case LIST_NBOLD_BOTTOM:
                for (int i = 0; i < list.size(); i++) {
                    String textLeft = list.get(i).getName();

                    String textCenter = String.valueOf(list.get(i).getPrice());
                    String textRight = String.valueOf(list.get(i).getNumber());
                    printThreeData(textLeft, textCenter, textRight);
                }
                break;
        }

    }


    private void writePrintTwoData(String bold, String content) {
        String data = PrinterZhenUtil.printTwoData(bold, content);
        writePrint(CONTENT_NBOLD, data);
    }

    /**
     * Every command carries GBK as its encoding. For TITLE, nFontStyle is reset and the printer is
     * reset before the text is queued. CONTENT_BOLD, CONTENT_NBOLD and CONTENT_NBOLD_CENTER take
     * the same path here and send the content unchanged, so this method does not tell them apart.
     */
    private void writePrint(int typelogo, String content) {
        Bundle dataTextOut = new Bundle();
        String encoding = "GBK";
        dataTextOut.putString("strpara2", encoding);
        switch (typelogo) {
            case TITLE:
                nFontStyle = 0;
                //标题
                Pos.POS_Reset();
                StringBuilder sb = new StringBuilder();
                // 52 spaces start the title at byte column 52, the middle of the 104-byte row.
                for (int i = 0; i < 52; i++) {
                    sb.append(" ");
                }
                dataTextOut.putString("strpara1", sb.toString() + content);
                break;
            case CONTENT_BOLD:
                //普通内容
                dataTextOut.putString("strpara1", content);
                break;
            case CONTENT_NBOLD:
                //普通内容
                dataTextOut.putString("strpara1", content);
                break;
            case CONTENT_NBOLD_CENTER:
                //普通内容
                dataTextOut.putString("strpara1", content);
                break;
        }
        // Each call sends its own Bundle, so the order of writePrint calls is the order of lines
        // on paper.
        DrawerService.workThread.handleCmd(1000000, dataTextOut);
    }


    //分行格式处理
    private String getFormatStr(String beforeStr, String totalStr) {
        StringBuilder sb = new StringBuilder();
        String textFirst;
        int j = 0;
        while (totalStr.length() > 24) {
            textFirst = totalStr.substring(0, 24);
            int ss = 24;
            while (getBytesLength(textFirst) <= 48) {
                if (ss >= textFirst.length()) {
                    ss++;
                    break;
                }
                textFirst = totalStr.substring(0, ss + 1);
                ss++;
            }
            if (j == 0) {
                sb.append(totalStr.substring(0, ss - 1) + "\n");
                totalStr = totalStr.substring(ss - 1, totalStr.length());
            } else {
                for (int i = 0; i < getBytesLength(beforeStr); i++) {
                    sb.append(" ");
                }
                sb.append(totalStr.substring(0, ss - 1 - getBytesLength(beforeStr) / 2) + "\n");
                totalStr = totalStr.substring(ss - 1 - getBytesLength(beforeStr) / 2, totalStr.length());
            }
            j++;
        }
        //收尾格式处理
        for (int i = 0; i < getBytesLength(beforeStr); i++) {
            totalStr = " " + totalStr;
        }
        if (totalStr.length() > 24) {
            textFirst = totalStr.substring(0, 24);
            int ss = 24;
            while (getBytesLength(textFirst) <= 48) {
                if (ss >= textFirst.length()) {
                    ss++;
                    break;
                }
                textFirst = totalStr.substring(0, ss + 1);
                ss++;
            }
            sb.append(totalStr.substring(0, ss - 1) + "\n");
            for (int i = 0; i < getBytesLength(beforeStr); i++) {
                sb.append(" ");
            }
            sb.append(totalStr.substring(ss - 1, totalStr.length()));
        }
        return sb.toString();
    }

    //写标题
    private void writeTiele() {
        String textLeft = "商品名称";
        String textCenter = "单价";
        String textRight = "数量";
        printThreeDataTop(textLeft, textCenter, textRight);
    }

    /**
     * 打印两列，  她可以实现连续的两列的排布在中间有很多空格
     *
     * @param leftText  左侧的文字
     * @param rightText 右侧的文字
     * @return 拼接后的一行文字
     */
    public static String printTwoData(String leftText, String rightText) {
        StringBuilder sb = new StringBuilder();
        sb.append(leftText);

        // 计算两侧文字中间的空格
        int leftTextLength = getBytesLength(leftText);
        for (int i = leftTextLength; i < 66; i++) {
            sb.append(" ");


        }
        sb.append(rightText);
        return sb.toString();
    }

    /**
     * 打印三列
     *
     * @param textLeft   左侧文字
     * @param textCenter 中间文字
     * @param textRight  右侧文字
     */
    private void printThreeData(String textLeft, String textCenter, String textRight) {
        // 如果左侧文字超过一定长度，则换行打印
        StringBuilder sbder = new StringBuilder();
        String textLeftSB;
        while (textLeft.length() > 12) {
            textLeftSB = textLeft.substring(0, 12);
            int ss = 12;
            while (getBytesLength(textLeftSB) <= 24) {
                textLeftSB = textLeft.substring(0, ss + 1);
                ss++;
            }
            sbder.append(textLeft.substring(0, ss - 1) + "\n");
            textLeft = textLeft.substring(ss - 1, textLeft.length());
        }
        writePrint(CONTENT_NBOLD, sbder.toString());

        int leftTextLength = getBytesLength(textLeft);
        int centerTextLength = getBytesLength(textCenter);
        int rightTextLength = getBytesLength(textRight);
        sbder.delete(0, sbder.length());
        sbder.append(textLeft);

        int leftAndCenter = LEFT_LENGTH - leftTextLength - centerTextLength / 2;
        // The offsets +8 and -8 move the centre text 8 bytes right of the layout in
        // printThreeDataNormal, and the width between the left text and the right text stays the
        // same.
        for (int i = 0; i < leftAndCenter + 8; i++) {
            sbder.append(" ");
        }
        sbder.append(textCenter);

        int centerAndRight = RIGHT_LENGTH - centerTextLength / 2 - rightTextLength;
        for (int i = 0; i < centerAndRight - 8; i++) {
            sbder.append(" ");
        }

        // Two trailing characters are removed before the right text is appended, which shortens
        // the row by two bytes.
        sbder.delete(sbder.length() - 1, sbder.length());
        sbder.delete(sbder.length() - 1, sbder.length());
        sbder.append(textRight);
        sbder.append("\n");

        writePrint(CONTENT_NBOLD, sbder.toString());
        writePrint(CONTENT_NBOLD, "------------------------------------------------\n");
    }

    /**
     * A name of 30 characters or fewer goes straight to one row through getThreeData. A longer
     * name is cut into chunks, each the longest prefix of at most 60 bytes. The first chunk is
     * sent at once on the row with the price and quantity. Later chunks build up in sbder and are
     * sent together as one command.
     */
    private void printThreeDataTop(String textLeft, String textCenter, String textRight) {
        // 如果左侧文字超过一定长度，则换行打印
        StringBuilder sbder = new StringBuilder();
        String textLeftSB;
        if (textLeft.length() <= 30) {
            getThreeData(textCenter, textRight, sbder, textLeft);
        } else {
            int tag = 0;
            while (textLeft.length() > 30) {
                textLeftSB = textLeft.substring(0, 30);
                int len = textLeft.length();
                int ss = 30;
                while (getBytesLength(textLeftSB) <= 60) {
                    // This stops the growth when the prefix already covers the whole remainder; ss
                    // then ends one past the length, so substring(0, ss-1) takes the whole
                    // remainder. For example, 35 ASCII characters fit in 60 bytes, so they become
                    // a single chunk and leave an empty remainder.
                    if (textLeftSB.length() >= len) {
                        ss++;
                        break;
                    }
                    textLeftSB = textLeft.substring(0, ss + 1);
                    ss++;
                }
                // Example: 40 Chinese characters give a first chunk of 30 characters (60 bytes,
                // because 31 would be 62). The other 10 characters are fewer than 30, so they end
                // the loop and are printed by the check below.
                if (tag == 0) {
                    tag = 1;
                    String textLeftStart = textLeft.substring(0, ss - 1);
                    getThreeData(textCenter, textRight, sbder, textLeftStart);
                    textLeft = textLeft.substring(ss - 1, textLeft.length());
                    sbder.delete(0, sbder.length());
                } else {
                    sbder.append(textLeft.substring(0, ss - 1) + "\n");
                    textLeft = textLeft.substring(ss - 1, textLeft.length());
                }
            }
            // An empty remainder is skipped so no blank line is added; in that case the final
            // writePrint sends an empty string.
            if (!"".equals(textLeft) && textLeft != null) {
                sbder.append(textLeft + "\n");
            }
            writePrint(CONTENT_NBOLD, sbder.toString());
        }
    }

    /**
     * Pads the left text to byte column 74 (104-30) and the centre text to 24 bytes (96/2-24), so
     * the right text starts at byte column 98. For the header, the 8-byte name label gets 66
     * spaces and the 4-byte price label gets 20. Columns longer than their width are not padded,
     * and this pushes the right text further along.
     */
    private void getThreeData(String textCenter, String textRight, StringBuilder sbder, String textLeftStart) {
        int leftTextLength = getBytesLength(textLeftStart);
        int centerTextLength = getBytesLength(textCenter);
        sbder.delete(0, sbder.length());
        sbder.append(textLeftStart);
        for (int i = leftTextLength; i < (104 - 30); i++) {
            sbder.append(" ");
        }
        sbder.append(textCenter);
        for (int i = centerTextLength; i < (96 / 2 - 24); i++) {
            sbder.append(" ");
        }
        sbder.append(textRight);
        sbder.append("\n");
        writePrint(CONTENT_NBOLD, sbder.toString());
    }

    /**
     * The byte count in GB2312 stands in for print width throughout the layout code: two for each
     * Chinese character and one for each ASCII character.
     */
    private static int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("GB2312")).length;
    }

    /**
     * Calendar.MONTH counts from zero, hence the +1. Only the minutes are padded to two digits, so
     * 9 hours 5 minutes gives "9:05". The seconds only choose the branch, and none of the branches
     * puts them in the string.
     */
    public String getTime() {

        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);//获取年份
        int month = ca.get(Calendar.MONTH) + 1;//获取月份
        int day = ca.get(Calendar.DATE);//获取日
        int hour = ca.get(Calendar.HOUR_OF_DAY);//小时
        int minute = ca.get(Calendar.MINUTE);//分
        int second = ca.get(Calendar.SECOND);//秒

        String time;
        if (minute < 10 && second < 10) {
            time = year + "-" + month + "-" + day + " " + hour + ":0" + minute + "";

        } else if (minute < 10 && second >= 10) {
            time = year + "-" + month + "-" + day + " " + hour + ":0" + minute + "";
        } else if (minute >= 10 && second < 10) {
            time = year + "-" + month + "-" + day + " " + hour + ":" + minute + "";

        } else {
            time = year + "-" + month + "-" + day + " " + hour + ":" + minute + "";
        }
        return time;
    }
}
