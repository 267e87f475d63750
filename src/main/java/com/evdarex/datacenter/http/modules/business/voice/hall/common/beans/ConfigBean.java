package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class ConfigBean {
    private int giftShopId;
    private int luckyGiftShopId;
    private int permanentGiftShopId;
    private int interestingGiftShopId;
    private int exchangeShopId;
    private int chargeShopId;
    private int carShopId;
    private int bubbleShopId;
    private int taillightShopId;
    private int avatarFrameShopId;
    private int publicScreenShopId;
    private long packetGiftId;
    private int luckyGiftMinLottery;
    private int noticeQueueSize;
    private String worldChatRoom;
    private GiftBean[] gifts;
    private DressBean[] dresses;

    public void setGiftShopId(int giftShopId) {
        this.giftShopId = giftShopId;
    }

    public int getGiftShopId() {
        return giftShopId;
    }

    public void setLuckyGiftShopId(int luckyGiftShopId) {
        this.luckyGiftShopId = luckyGiftShopId;
    }

    public int getLuckyGiftShopId() {
        return luckyGiftShopId;
    }

    public void setPermanentGiftShopId(int permanentGiftShopId) {
        this.permanentGiftShopId = permanentGiftShopId;
    }

    public int getPermanentGiftShopId() {
        return permanentGiftShopId;
    }

    public void setInterestingGiftShopId(int interestingGiftShopId) {
        this.interestingGiftShopId = interestingGiftShopId;
    }

    public int getInterestingGiftShopId() {
        return interestingGiftShopId;
    }

    public void setExchangeShopId(int exchangeShopId) {
        this.exchangeShopId = exchangeShopId;
    }

    public int getExchangeShopId() {
        return exchangeShopId;
    }

    public void setChargeShopId(int chargeShopId) {
        this.chargeShopId = chargeShopId;
    }

    public int getChargeShopId() {
        return chargeShopId;
    }

    public void setCarShopId(int carShopId) {
        this.carShopId = carShopId;
    }

    public int getCarShopId() {
        return carShopId;
    }

    public void setBubbleShopId(int bubbleShopId) {
        this.bubbleShopId = bubbleShopId;
    }

    public int getBubbleShopId() {
        return bubbleShopId;
    }

    public void setTaillightShopId(int taillightShopId) {
        this.taillightShopId = taillightShopId;
    }

    public int getTaillightShopId() {
        return taillightShopId;
    }

    public void setAvatarFrameShopId(int avatarFrameShopId) {
        this.avatarFrameShopId = avatarFrameShopId;
    }

    public int getAvatarFrameShopId() {
        return avatarFrameShopId;
    }

    public void setPublicScreenShopId(int publicScreenShopId) {
        this.publicScreenShopId = publicScreenShopId;
    }

    public int getPublicScreenShopId() {
        return publicScreenShopId;
    }

    public void setPacketGiftId(long packetGiftId) {
        this.packetGiftId = packetGiftId;
    }

    public long getPacketGiftId() {
        return packetGiftId;
    }

    public void setLuckyGiftMinLottery(int luckyGiftMinLottery) {
        this.luckyGiftMinLottery = luckyGiftMinLottery;
    }

    public int getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }

    public void setNoticeQueueSize(int noticeQueueSize) {
        this.noticeQueueSize = noticeQueueSize;
    }

    public int getNoticeQueueSize() {
        return noticeQueueSize;
    }

    public void setWorldChatRoom(String worldChatRoom) {
        this.worldChatRoom = worldChatRoom;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    public void setDresses(DressBean[] dresses) {
        this.dresses = dresses;
    }

    public DressBean[] getDresses() {
        return dresses;
    }

    public GiftBean getGiftById(long id) {
        return null;
    }

    public DressBean getDressById(long id) {
        return null;
    }

    public static class GiftBean {
        public static class AnimationBean {
        }
    }

    public static class DressBean {
    }

    public static class HammerBean {
    }

    public static class RewardBean {
    }
}
