/*
 * Mutable holder for the fields of one purchase event, filled through setters. Nothing is
 * validated or defaulted, so a field that is never set stays null.
 */
package com.caltetro.sdk.analytics;

public class EventPurchaseOrder {
    private String payChannel;
    private String productId;
    private String productName;
    /**
     * amount is a boxed Integer and may stay null, while every other field is a String.
     */
    private Integer amount;
    private String productType;
    private String gameOrderNo;
    private String roleId;
    /**
     * gameId is a String here although HtsdPayParams keeps it as an int, so a caller filling this
     * from pay params must convert it, e.g. 42 to "42".
     */
    private String gameId;
    private String toutiaoAppId;
    private String oaid;
    private String playId;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }
}
