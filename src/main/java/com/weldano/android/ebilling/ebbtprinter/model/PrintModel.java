package com.weldano.android.ebilling.ebbtprinter.model;

import java.util.List;

/**
 * What the server gives to print an order's receipt (the whole "order/print" answer).
 */
public class PrintModel {

    private PrintInfoBean printInfo;

    public PrintInfoBean getPrintInfo() {
        return printInfo;
    }

    public static class PrintInfoBean {
        private String shopName;
        private String orderNumber;
        private String orderDate;
        private String expectedDeliveryDate;
        private String customer;
        private String phone;
        private String shopAddress;
        private String description;
        private String announcements;
        private String salesman;
        private String salesmanPhone;
        private String signatureImg;
        /** 1 when the customer signed the order. */
        private int signatureFlag;
        private double receiceAmoun;
        private double amountAdvanced;
        private double discount;
        private List<DetailBean> detail;
        private List<RefundBeanBean> refundBean;

        public String getShopName() {
            return shopName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getExpectedDeliveryDate() {
            return expectedDeliveryDate;
        }

        public String getCustomer() {
            return customer;
        }

        public String getPhone() {
            return phone;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getDescription() {
            return description;
        }

        public String getAnnouncements() {
            return announcements;
        }

        public String getSalesman() {
            return salesman;
        }

        public String getSalesmanPhone() {
            return salesmanPhone;
        }

        public String getSignatureImg() {
            return signatureImg;
        }

        public int getSignatureFlag() {
            return signatureFlag;
        }

        public double getReceiceAmoun() {
            return receiceAmoun;
        }

        public double getAmountAdvanced() {
            return amountAdvanced;
        }

        public double getDiscount() {
            return discount;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public List<RefundBeanBean> getRefundBean() {
            return refundBean;
        }

        /** One line of goods. */
        public static class DetailBean {
            private String name;
            private double price;
            private int number;

            public String getName() {
                return name;
            }

            public double getPrice() {
                return price;
            }

            public int getNumber() {
                return number;
            }
        }

        /** One of the order's returns, with its goods lines. */
        public static class RefundBeanBean {
            private String refundNum;
            private List<RefundDetailBean> refundDetail;

            public String getRefundNum() {
                return refundNum;
            }

            public List<RefundDetailBean> getRefundDetail() {
                return refundDetail;
            }

            /** One returned line of goods. */
            public static class RefundDetailBean extends DetailBean {
            }
        }
    }
}
