/*
 * A bean of private profile fields with a plain getter and setter for each of the fourteen fields.
 * It holds no logic, validation or defaults beyond Java's null and zero. rateProfit, rateForecast
 * and weakProfit are kept as strings, while userType, fans, dealCount and forecastCount are ints.
 */
package com.model.dallero.request.account;

public class Profile {
	private String uid;// 用户ID
	private String expertId;
	private String nickName;// 用户昵称
	private String userAddr;
	private String rateProfit;
	private String rateForecast;
	private String weakProfit;
	/**
	 * userType has no defined set of values in this class and starts at 0.
	 */
	private int userType;
	private String site;
	private String siteName;
	private String imgurl;// 用户头像
	/**
	 * fans, dealCount and forecastCount start at 0 until set.
	 */
	private int fans;
	private int dealCount;
	private int forecastCount;
	
	/**
	 * Getters and setters pass values through unchanged with no null or range checks, so a
	 * negative count or a null string is stored as given.
	 */
	public int getDealCount() {
		return dealCount;
	}
	public void setDealCount(int dealCount) {
		this.dealCount = dealCount;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getExpertId() {
		return expertId;
	}
	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getWeakProfit() {
		return weakProfit;
	}
	public void setWeakProfit(String weakProfit) {
		this.weakProfit = weakProfit;
	}
	public String getRateProfit() {
		return rateProfit;
	}
	public void setRateProfit(String rateProfit) {
		this.rateProfit = rateProfit;
	}
	public String getRateForecast() {
		return rateForecast;
	}
	public void setRateForecast(String rateForecast) {
		this.rateForecast = rateForecast;
	}
	public String getUserAddr() {
		return userAddr;
	}
	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public int getFans() {
		return fans;
	}
	public void setFans(int fans) {
		this.fans = fans;
	}
	public int getForecastCount() {
		return forecastCount;
	}
	public void setForecastCount(int forecastCount) {
		this.forecastCount = forecastCount;
	}

}
