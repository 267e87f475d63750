/*
 * Carries the hall configuration returned by the config request: shop ids, a packet gift id, two
 * tuning ints, a world chat room string, and arrays of gifts and dresses. Lookups by id scan the
 * two arrays linearly. The class and its nested GiftBean, AnimationBean and DressBean implement
 * Android Parcelable, so a config can be written into a Parcel and rebuilt. Every type reads its
 * fields in exactly the order its writeToParcel writes them, and nested types are written through
 * their own writeToParcel and rebuilt through their CREATOR.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    /**
     * Twelve int shop ids, from here through eggShopId, default to 0 until a setter or the Parcel
     * constructor assigns them.
     */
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
    private int eggShopId;
    /**
     * This is the only long among the top-level numbers, so it must be written with writeLong and
     * read with readLong; using the int calls on either side would shift every later field.
     */
    private long packetGiftId;
    private int luckyGiftMinLottery;
    private int noticeQueueSize;
    private String worldChatRoom;
    /**
     * Both arrays may be null; the lookups below guard against that, and writeTypedArray and
     * createTypedArray carry a null array through a Parcel as null.
     */
    private GiftBean[] gifts;
    private DressBean[] dresses;

    /**
     * Declared explicitly because adding the protected Parcel constructor removes the implicit
     * no-argument constructor.
     */
    public ConfigBean() {
    }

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

    public void setEggShopId(int eggShopId) {
        this.eggShopId = eggShopId;
    }

    public int getEggShopId() {
        return eggShopId;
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

    /**
     * Returns null when no gift in the config has the id.
     */
    public GiftBean getGiftById(long giftId) {
        // The scan runs in array order, so with duplicate ids the first match wins: for gifts with
        // ids 5, 7, 5, getGiftById(5) returns the element at index 0. A null array skips straight
        // to the null return.
        if (gifts != null) {
            for (GiftBean gift : gifts) {
                // Reads the nested class's private field directly, which Java allows from the
                // enclosing class, so no getter call is needed.
                if (gift.giftId == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no dress in the config has the id.
     */
    public DressBean getDressById(long itemId) {
        // Mirrors getGiftById over dresses keyed by itemId; the first match wins, and a null array
        // is treated like an empty one.
        if (dresses != null) {
            for (DressBean dress : dresses) {
                if (dress.itemId == itemId) {
                    return dress;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the config from a Parcel; each read must match writeToParcel in position and type,
     * so inserting a field in writeToParcel without the matching read here shifts every later read
     * onto the wrong bytes.
     */
    protected ConfigBean(Parcel in) {
        giftShopId = in.readInt();
        luckyGiftShopId = in.readInt();
        permanentGiftShopId = in.readInt();
        interestingGiftShopId = in.readInt();
        exchangeShopId = in.readInt();
        chargeShopId = in.readInt();
        carShopId = in.readInt();
        bubbleShopId = in.readInt();
        taillightShopId = in.readInt();
        avatarFrameShopId = in.readInt();
        publicScreenShopId = in.readInt();
        eggShopId = in.readInt();
        packetGiftId = in.readLong();
        luckyGiftMinLottery = in.readInt();
        noticeQueueSize = in.readInt();
        worldChatRoom = in.readString();
        // The gift and dress arrays are read last, in the same gift-then-dress order used when
        // writing.
        gifts = in.createTypedArray(GiftBean.CREATOR);
        dresses = in.createTypedArray(DressBean.CREATOR);
    }

    /**
     * Android uses this entry point to rebuild instances; newArray supplies correctly typed arrays
     * to Parcel helpers.
     */
    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the Parcel layout that the Parcel constructor reads back,
        // field for field.
        dest.writeInt(giftShopId);
        dest.writeInt(luckyGiftShopId);
        dest.writeInt(permanentGiftShopId);
        dest.writeInt(interestingGiftShopId);
        dest.writeInt(exchangeShopId);
        dest.writeInt(chargeShopId);
        dest.writeInt(carShopId);
        dest.writeInt(bubbleShopId);
        dest.writeInt(taillightShopId);
        dest.writeInt(avatarFrameShopId);
        dest.writeInt(publicScreenShopId);
        dest.writeInt(eggShopId);
        dest.writeLong(packetGiftId);
        dest.writeInt(luckyGiftMinLottery);
        dest.writeInt(noticeQueueSize);
        dest.writeString(worldChatRoom);
        // The caller's flags are passed through, so each nested element is written with the same
        // flags.
        dest.writeTypedArray(gifts, flags);
        dest.writeTypedArray(dresses, flags);
    }

    /**
     * Describes one configured gift: a long giftId used by getGiftById, text fields for name, icon
     * and effect, three ints, and an optional nested AnimationBean; it parcels itself in the same
     * field order it reads.
     */
    public static class GiftBean implements Parcelable {
        private long giftId;
        private String name;
        private String icon;
        private String effect;
        private int type;
        private int pondLevel;
        private int animationType;
        private AnimationBean animation;

        public GiftBean() {
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public String getEffect() {
            return effect;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setPondLevel(int pondLevel) {
            this.pondLevel = pondLevel;
        }

        public int getPondLevel() {
            return pondLevel;
        }

        public void setAnimationType(int animationType) {
            this.animationType = animationType;
        }

        public int getAnimationType() {
            return animationType;
        }

        public void setAnimation(AnimationBean animation) {
            this.animation = animation;
        }

        public AnimationBean getAnimation() {
            return animation;
        }

        /**
         * Reads in write order; the nested animation is read with AnimationBean's class loader so
         * readParcelable can locate that class when it rebuilds the object.
         */
        protected GiftBean(Parcel in) {
            giftId = in.readLong();
            name = in.readString();
            icon = in.readString();
            effect = in.readString();
            type = in.readInt();
            pondLevel = in.readInt();
            animationType = in.readInt();
            // A null animation written by writeParcelable reads back as null, so callers of
            // getAnimation must allow for it.
            animation = in.readParcelable(AnimationBean.class.getClassLoader());
        }

        /**
         * Used when GiftBean arrays are rebuilt through createTypedArray and when a single
         * GiftBean is rebuilt.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(giftId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(effect);
            dest.writeInt(type);
            dest.writeInt(pondLevel);
            dest.writeInt(animationType);
            // writeParcelable writes the nested bean's class name and then its contents, which
            // lets readParcelable above rebuild it.
            dest.writeParcelable(animation, flags);
        }

        /**
         * Wraps a single effect string; its parcel form is just that one string, written and read
         * in one step.
         */
        public static class AnimationBean implements Parcelable {
            private String effect;

            public AnimationBean() {
            }

            public void setEffect(String effect) {
                this.effect = effect;
            }

            public String getEffect() {
                return effect;
            }

            protected AnimationBean(Parcel in) {
                effect = in.readString();
            }

            /**
             * Reached from GiftBean through readParcelable rather than through a typed array.
             */
            public static final Creator<AnimationBean> CREATOR = new Creator<AnimationBean>() {
                @Override
                public AnimationBean createFromParcel(Parcel in) {
                    return new AnimationBean(in);
                }

                @Override
                public AnimationBean[] newArray(int size) {
                    return new AnimationBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(effect);
            }
        }
    }

    /**
     * Describes one configured dress item, keyed by a long itemId that getDressById matches, with
     * four strings for name, icon, resource and effect.
     */
    public static class DressBean implements Parcelable {
        private long itemId;
        private String name;
        private String icon;
        private String resource;
        private String effect;

        public DressBean() {
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getResource() {
            return resource;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public String getEffect() {
            return effect;
        }

        /**
         * Reads the long id first and then the four strings in the exact order writeToParcel uses;
         * swapping two string reads would silently swap their values, because all four share one
         * type.
         */
        protected DressBean(Parcel in) {
            itemId = in.readLong();
            name = in.readString();
            icon = in.readString();
            resource = in.readString();
            effect = in.readString();
        }

        /**
         * ConfigBean's createTypedArray call uses this to rebuild each element of the dresses
         * array.
         */
        public static final Creator<DressBean> CREATOR = new Creator<DressBean>() {
            @Override
            public DressBean createFromParcel(Parcel in) {
                return new DressBean(in);
            }

            @Override
            public DressBean[] newArray(int size) {
                return new DressBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(itemId);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(resource);
            dest.writeString(effect);
        }
    }
}
