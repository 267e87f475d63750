package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Server config passed between components as a Parcelable. The constructor's read order must match
 * writeToParcel exactly: adding, removing or moving a field in only one of them shifts every later
 * value.
 */
public class ConfigBean implements Parcelable
{
    private String splashUrl;
    private String fileServerUrl;
    private ShortcutBean shortcut;
    private String platformCode;
    private String customerService;
    private String userAgreement;
    private String privacyPolicy;
    private String levelExplain;
    private String smallWorldNorm;
    private String mqttTopic;
    private String faq;
    private ContactBean[] contacts;
    private String luckyGiftDesc;
    private String civilizedConvention;

    public void setSplashUrl(String splashUrl)
    {
        this.splashUrl = splashUrl;
    }

    public String getSplashUrl()
    {
        return splashUrl;
    }

    public void setFileServerUrl(String fileServerUrl)
    {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl()
    {
        return fileServerUrl;
    }

    public void setShortcut(ShortcutBean shortcut)
    {
        this.shortcut = shortcut;
    }

    public ShortcutBean getShortcut()
    {
        return shortcut;
    }

    public void setPlatformCode(String platformCode)
    {
        this.platformCode = platformCode;
    }

    public String getPlatformCode()
    {
        return platformCode;
    }

    public void setCustomerService(String customerService)
    {
        this.customerService = customerService;
    }

    public String getCustomerService()
    {
        return customerService;
    }

    public void setUserAgreement(String userAgreement)
    {
        this.userAgreement = userAgreement;
    }

    public String getUserAgreement()
    {
        return userAgreement;
    }

    public void setPrivacyPolicy(String privacyPolicy)
    {
        this.privacyPolicy = privacyPolicy;
    }

    public String getPrivacyPolicy()
    {
        return privacyPolicy;
    }

    public void setLevelExplain(String levelExplain)
    {
        this.levelExplain = levelExplain;
    }

    public String getLevelExplain()
    {
        return levelExplain;
    }

    public void setSmallWorldNorm(String smallWorldNorm)
    {
        this.smallWorldNorm = smallWorldNorm;
    }

    public String getSmallWorldNorm()
    {
        return smallWorldNorm;
    }

    public void setMqttTopic(String mqttTopic)
    {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic()
    {
        return mqttTopic;
    }

    public void setFaq(String faq)
    {
        this.faq = faq;
    }

    public String getFaq()
    {
        return faq;
    }

    public void setContacts(ContactBean[] contacts)
    {
        this.contacts = contacts;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are seen by this bean.
     */
    public ContactBean[] getContacts()
    {
        return this.contacts;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc)
    {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public String getLuckyGiftDesc()
    {
        return luckyGiftDesc;
    }

    public void setCivilizedConvention(String civilizedConvention)
    {
        this.civilizedConvention = civilizedConvention;
    }

    public String getCivilizedConvention()
    {
        return civilizedConvention;
    }

    // Parcelable methods

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>()
    {
        @Override
        public ConfigBean createFromParcel(Parcel source)
        {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size)
        {
            return new ConfigBean[size];
        }
    };

    /**
     * Leaves every field null, with contacts and shortcut included; callers must handle that
     * before using getters.
     */
    public ConfigBean()
    {

    }

    /**
     * Reads follow writeToParcel field for field. Example: the shortcut sits third, and the
     * contacts array comes after faq.
     */
    private ConfigBean(Parcel source)
    {
        this.splashUrl = source.readString();
        this.fileServerUrl = source.readString();
        // A null shortcut written by writeParcelable comes back as null here.
        this.shortcut = source.readParcelable(ShortcutBean.class.getClassLoader());
        this.platformCode = source.readString();
        this.customerService = source.readString();
        this.userAgreement = source.readString();
        this.privacyPolicy = source.readString();
        this.levelExplain = source.readString();
        this.smallWorldNorm = source.readString();
        this.mqttTopic = source.readString();
        this.faq = source.readString();
        // A null contacts array is written as a marker by writeTypedArray, so it is restored as
        // null, not as an empty array.
        this.contacts = source.createTypedArray(ContactBean.CREATOR);
        this.luckyGiftDesc = source.readString();
        this.civilizedConvention = source.readString();
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor above; change both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.splashUrl);
        dest.writeString(this.fileServerUrl);
        dest.writeParcelable(this.shortcut, flags);
        dest.writeString(this.platformCode);
        dest.writeString(this.customerService);
        dest.writeString(this.userAgreement);
        dest.writeString(this.privacyPolicy);
        dest.writeString(this.levelExplain);
        dest.writeString(this.smallWorldNorm);
        dest.writeString(this.mqttTopic);
        dest.writeString(this.faq);
        dest.writeTypedArray(this.contacts, flags);
        dest.writeString(this.luckyGiftDesc);
        dest.writeString(this.civilizedConvention);
    }

    /**
     * One contact entry: a TYPE_* code plus its value string.
     */
    public static class ContactBean implements Parcelable
    {
        /**
         * Source-only marker for the TYPE_* values; it does nothing at runtime, and setType stores
         * any int it is given.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {
        }

        /**
         * 0 is also the default of an unset int, so a contact with no type reads as TYPE_PHONE.
         */
        public static final int TYPE_PHONE = 0;
        public static final int TYPE_MAIL = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WE_CHAT = 3;
        public static final int TYPE_OFFICIAL_ACCOUNT = 4;

        private int type;
        private String value;

        public void setType(@Type int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return this.type;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public String getValue()
        {
            return this.value;
        }

        // Parcelable methods

        public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>()
        {
            @Override
            public ContactBean createFromParcel(Parcel source)
            {
                return new ContactBean(source);
            }

            @Override
            public ContactBean[] newArray(int size)
            {
                return new ContactBean[size];
            }
        };

        /**
         * Reads type before value, the same order writeToParcel uses.
         */
        private ContactBean(Parcel source)
        {
            this.type = source.readInt();
            this.value = source.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.type);
            dest.writeString(this.value);
        }
    }
}
