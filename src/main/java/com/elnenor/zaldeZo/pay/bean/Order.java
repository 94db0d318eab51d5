package com.elnenor.zaldeZo.pay.bean;

import com.google.gson.annotations.SerializedName;

public class Order {

    /**
     * Separate from OrderInfo.goodsId. The two are read from different JSON levels and may differ.
     */
    @SerializedName("goods_id")
    private String goodsId;

    @SerializedName("order_info")
    private OrderInfo orderInfo;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * The server's code of the order, from order_info; null without it.
     */
    public String getOrderCode() {
        return orderInfo != null ? orderInfo.orderCode : null;
    }

    /**
     * Every value except is_usable is kept as the raw string from JSON, including prices and
     * times, so nothing is parsed or validated here.
     */
    public static class OrderInfo {

        @SerializedName("order_id")
        private String orderId;

        @SerializedName("order_code")
        private String orderCode;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("article_id")
        private String articleId;

        @SerializedName("goods_id")
        private String goodsId;

        @SerializedName("pay_way")
        private String payWay;

        @SerializedName("pay_status")
        private String payStatus;

        @SerializedName("status")
        private String status;

        @SerializedName("order_type")
        private String orderType;

        @SerializedName("pay_time")
        private String payTime;

        @SerializedName("goods_price")
        private String goodsPrice;

        @SerializedName("goods_title")
        private String goodsTitle;

        @SerializedName("goods_cover_img_url")
        private String goodsCoverImgUrl;

        @SerializedName("app_project_name")
        private String appProjectName;

        @SerializedName("os_type")
        private String osType;

        @SerializedName("app_version")
        private String appVersion;

        @SerializedName("pay_price")
        private String payPrice;

        @SerializedName("pay_serial_number")
        private String paySerialNumber;

        @SerializedName("expire_time")
        private String expireTime;


        /**
         * The only numeric field. It stays 0 when the JSON omits it.
         */
        @SerializedName("is_usable")
        private int isUsable;

        public void setAppProjectName(String appProjectName) {
            this.appProjectName = appProjectName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setGoodsCoverImgUrl(String goodsCoverImgUrl) {
            this.goodsCoverImgUrl = goodsCoverImgUrl;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        /**
         * Writes isUsable, whose JSON key is is_usable.
         */
        public void setUsable(int usable) {
            isUsable = usable;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public void setPaySerialNumber(String paySerialNumber) {
            this.paySerialNumber = paySerialNumber;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
