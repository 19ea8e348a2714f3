/*
 * Holds a flat set of payment-related values as a plain mutable bean: a result group (message,
 * title, result code, amount), a session and display group, and the fields of one purchasable game
 * package. Every method only reads or writes a single field, with no validation or conversion, so
 * unset String fields stay null and unset int fields stay 0. All fields are Strings or ints, so
 * the whole object can go through default Java serialization without custom handling.
 */
package com.dorbetor.intecom.vtc.global.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {

    private String message;
    private String titleReturn;
    /**
     * A plain int with no range check; it reads 0 until set, so an unset code cannot be told apart
     * from an explicit 0.
     */
    private int resultCode;
    /**
     * Whole-number amount held in an int; the setter accepts any value, including negatives,
     * unchanged.
     */
    private int amount;

    private String serverGame;
    private String accountName;
    /**
     * Stored as a plain String and serialized along with every other field.
     */
    private String accessToken;
    /**
     * Numeric login code with no defined set of values in this class; 0 until set.
     */
    private int loginType;
    private String gameName;
    private String packageKey;
    private String clientId;
    /**
     * The display and layout values from here down have setters but no getters, so this class
     * writes them and never reads them back itself.
     */
    private int height;
    private int width;
    private int dpi;
    private int orientation;
    private int padding;
    private int fontSize;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitleReturn() {
        return titleReturn;
    }

    public void setTitleReturn(String titleReturn) {
        this.titleReturn = titleReturn;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getServerGame() {
        return serverGame;
    }

    public void setServerGame(String serverGame) {
        this.serverGame = serverGame;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    // package fields of manage/game-packages
    private String name;
    /**
     * The package group shares this object with the result and session fields; filling one group
     * leaves the others at their defaults.
     */
    private String description;
    /**
     * Percentage kept as a whole int; nothing limits it to 0..100.
     */
    private int promotionalPercent;
    private String imageUrl;
    private String key;
    /**
     * Prices are separate ints, one per currency, each set on its own; nothing keeps them
     * consistent with one another or with the currency field.
     */
    private int priceGold;
    private int priceVcoin;
    private int priceUsd;
    private int priceVnd;
    private String currency;
    private int totalGold;
    private int moneyScale;
    /**
     * One of the few package fields with both a getter and a setter.
     */
    private String mappingKeyGoogle;
    /**
     * The two type fields are bare int codes whose values are not defined or checked here.
     */
    private int packageType;
    private int packagePaymentType;
    private String content;
    private String promotionalText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPromotionalPercent(int promotionalPercent) {
        this.promotionalPercent = promotionalPercent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPriceGold(int priceGold) {
        this.priceGold = priceGold;
    }

    public void setPriceVcoin(int priceVcoin) {
        this.priceVcoin = priceVcoin;
    }

    public void setPriceUsd(int priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setPriceVnd(int priceVnd) {
        this.priceVnd = priceVnd;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public void setMoneyScale(int moneyScale) {
        this.moneyScale = moneyScale;
    }

    public String getMappingKeyGoogle() {
        return mappingKeyGoogle;
    }

    public void setMappingKeyGoogle(String mappingKeyGoogle) {
        this.mappingKeyGoogle = mappingKeyGoogle;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    /**
     * Of the package type and price fields, only the payment type can be read back through an
     * accessor.
     */
    public int getPackagePaymentType() {
        return packagePaymentType;
    }

    public void setPackagePaymentType(int packagePaymentType) {
        this.packagePaymentType = packagePaymentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPromotionalText(String promotionalText) {
        this.promotionalText = promotionalText;
    }
}
