/*
 * Models one notification button as five fields: name, uri, an enabled flag, label and text. parse
 * fills name, uri and the flag from a JSON object, while label and text are set only through their
 * setters. The object can be passed through a Parcel, with writeToParcel and the Parcel
 * constructor sharing one fixed field order.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonInfo implements Parcelable{

    private String name;
    private String uri;
    /**
     * Stays false unless parse or setEnabled changes it, so a button built from null JSON, or from
     * JSON without the flag, is disabled.
     */
    private boolean enabled = false;
    private String label;
    private String text;

    public ButtonInfo(){
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    public ButtonInfo(Parcel in) {
        name = in.readString();
        uri = in.readString();
        enabled = in.readByte() != 0;
        label = in.readString();
        text = in.readString();
    }

    public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel in) {
            return new ButtonInfo(in);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };

    /**
     * Returns a ButtonInfo rather than null: null input is logged and yields a default button, and
     * keys that are absent or JSON null are skipped. If a JSONException occurs, fields set before
     * it keep their values and the rest keep their defaults.
     */
    public static ButtonInfo parse(JSONObject jsonObject){
        String enabled = StringDecoder._se_v1("").intern();
        String uri = StringDecoder._se_v1("").intern();
        String name = StringDecoder._se_v1("").intern();

        ButtonInfo button = new ButtonInfo();
        if(jsonObject != null){
            try {
                if(!jsonObject.isNull(name)){button.setName(jsonObject.getString(name));}
                if(!jsonObject.isNull(uri)){button.setUri(jsonObject.getString(uri));}
                // The flag is inverted from the integer: 0 sets enabled to true, and any other
                // value, such as 1, sets it false.
                if(!jsonObject.isNull(enabled)){button.setEnabled(jsonObject.getInt(enabled)==0);}
            }catch (JSONException e){
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }else {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return button;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public String getLabel(){
        return label;
    }

    public void setText(String text){
        this.text = text;
    }

    public String getText(){
        return this.text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        return StringDecoder._se_v1("").intern() + name + "" +
                StringDecoder._se_v1("").intern() + uri + "" +
                StringDecoder._se_v1("").intern() + enabled + "" +
                StringDecoder._se_v1("").intern() + label + "" +
                StringDecoder._se_v1("").intern() + text + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uri);
        // The boolean crosses the parcel as one byte, 1 for true and 0 for false, which the != 0
        // test on read turns back into a boolean.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(label);
        dest.writeString(text);
    }
}
