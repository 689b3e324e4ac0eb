/*
 * Holds a flat set of public string, int and boolean settings for an action on top of
 * BaseActionBean, with every default fixed in the constructor. Other code can read and write the
 * public fields directly, and the private accessors only wrap those same fields. setLevel is the
 * only public method besides the constructor, and it keeps level within 0 to 4.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {
    public String title;
    public String text;
    public String summary;
    public String subtitle;
    public String url;
    public String tag;
    public String group;
    public String channel;
    public String channelName;
    public String icon;
    public String iconUrl;
    public String sound;
    public String ticker;

    public int iconRes;
    /**
     * Not set by the constructor, so it starts at 0, just as title, url and tag start as null.
     */
    public int priority;
    /**
     * Starts at 3, the same value setLevel falls back to for out-of-range input, so through that
     * method it always stays between 0 and 4.
     */
    public int level;
    public int mode;
    public int style;
    public int badge;
    public int ledColor;
    public int timeout;

    public boolean muted;
    public boolean autoCancel;
    public boolean ongoing;
    public boolean visible;
    public boolean silent;
    public boolean vibrate;
    /**
     * Left out of the constructor, so it starts false; markDone is the only code shown that sets
     * it, and nothing shown clears it again.
     */
    public boolean done;

    /**
     * Turns on visible, silent, vibrate, autoCancel and ongoing, turns muted off, and sets style
     * to 1, level to 3 and text to an empty string; the icon, sound, ticker, subtitle, group and
     * summary fields are explicitly null.
     */
    public ActionConfig() {
        this.visible = true;
        this.silent = true;
        this.vibrate = true;
        this.icon = null;
        this.iconUrl = null;
        this.iconRes = 0;
        // channel comes from a decoded constant, and channelName starts as that same string
        // reference, so the two stay equal until either setter assigns one of them on its own.
        this.channel = StringDecoder.decode("").intern();
        this.channelName = this.channel;
        this.level = 3;
        this.mode = 0;
        this.text = "";
        this.style = 1;
        this.sound = null;
        this.muted = false;
        this.ticker = null;
        this.subtitle = null;
        this.badge = 0;
        this.group = null;
        this.summary = null;
        this.autoCancel = true;
        this.ongoing = true;
        this.ledColor = 0;
        this.timeout = 0;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private int getMode() {
        return mode;
    }

    private String getText() {
        return text;
    }

    private void setChannel(String channel) {
        this.channel = channel;
    }

    private void setMuted(boolean muted) {
        this.muted = muted;
    }

    private boolean isDone() {
        return done;
    }

    /**
     * A one-way flag: once called, isDone reports true for the rest of the object's life.
     */
    private void markDone() {
        done = true;
    }

    private void setStyle(int style) {
        this.style = style;
    }

    private void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    private void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    private String getChannel() {
        return channel;
    }

    private void setBadge(int badge) {
        this.badge = badge;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    private String getChannelName() {
        return channelName;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private int getLevel() {
        return level;
    }

    private void setLedColor(int ledColor) {
        this.ledColor = ledColor;
    }

    private void setSummary(String summary) {
        this.summary = summary;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private int getStyle() {
        return style;
    }

    private void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    private void setTicker(String ticker) {
        this.ticker = ticker;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private String getSound() {
        return sound;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private boolean isMuted() {
        return muted;
    }

    private String getSubtitle() {
        return subtitle;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    private int getBadge() {
        return badge;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    private String getSummary() {
        return summary;
    }

    private void setGroup(String group) {
        this.group = group;
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    private boolean isOngoing() {
        return ongoing;
    }

    private int getTimeout() {
        return timeout;
    }

    private void setText(String text) {
        this.text = text;
    }

    private String getTicker() {
        return ticker;
    }

    private String getTitle() {
        return title;
    }

    private String getUrl() {
        return url;
    }

    private String getIcon() {
        return icon;
    }

    private String getIconUrl() {
        return iconUrl;
    }

    private String getGroup() {
        return group;
    }

    private boolean isAutoCancel() {
        return autoCancel;
    }

    private int getLedColor() {
        return ledColor;
    }

    private int getIconRes() {
        return iconRes;
    }

    private String getTag() {
        return tag;
    }

    private int getPriority() {
        return priority;
    }

    private boolean isVisible() {
        return visible;
    }

    private boolean isSilent() {
        return silent;
    }

    /**
     * Accepts 0 through 4 inclusive and replaces anything else with 3 rather than keeping the
     * previous value; for example, setLevel(4) stores 4, while setLevel(7) or setLevel(-1) stores
     * 3.
     */
    public final void setLevel(int level) {
        if (level <= 4 && level >= 0) {
            this.level = level;
        } else {
            this.level = 3;
        }
    }
}
