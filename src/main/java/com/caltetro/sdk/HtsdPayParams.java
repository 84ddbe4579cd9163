/*
 * Game-supplied order data for HtsdOpenSDK.pay; RequestJasonFactory.getPayOderJSON copies each
 * field under the same key name and adds device identifiers. The getters and setters do no checks,
 * so every value, the sign included, reaches the order request unchanged.
 */
package com.caltetro.sdk;

public class HtsdPayParams {
    private String playerId;
    private int gameId;
    private int roleLevel;
    private String roleName;
    private String roleId;
    private String productId;
    private String productName;
    /**
     * Boxed Integer, unlike the other numbers, so it can stay null; org.json's put then removes
     * the amount key from the order JSON instead of writing 0.
     */
    private Integer amount;
    private String ext;
    /**
     * Primitive fields such as time, gameId and roleLevel default to 0 when never set and are
     * still written into the order as 0.
     */
    private int time;
    private String gameOrderNo;
    private String sign;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
