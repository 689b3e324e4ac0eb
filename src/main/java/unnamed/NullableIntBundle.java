/*
 * Holds up to four optional int values and turns them into an Android Bundle. A Builder collects
 * the values through its public fields or setColor, and build passes them unchanged to the
 * constructor. toBundle then writes only the values that are set, each under its own key from
 * StringDecoder.
 */
package unnamed;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public final class NullableIntBundle {
    public final Integer color;
    public final Integer secondValue;
    public final Integer thirdValue;
    public final Integer fourthValue;

    public NullableIntBundle(Integer color,
                              Integer secondValue,
                              Integer thirdValue,
                              Integer fourthValue) {
        this.color = color;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    public static final class Builder {
        public Integer color;
        public Integer secondValue;
        public Integer thirdValue;
        public Integer fourthValue;

        public final NullableIntBundle build() {
            return new NullableIntBundle(this.color, this.secondValue, this.thirdValue, this.fourthValue);
        }


        // Forces the color to be fully opaque.
        public final Builder setColor(int rgb) {
            // OR-ing with 0xFF000000 sets the top byte whatever rgb held, so 0x00336699 and
            // 0x80336699 both become 0xFF336699.
            color = rgb | 0xFF000000;
            return this;
        }
    }

    public android.os.Bundle toBundle() {
        android.os.Bundle bundle = new android.os.Bundle();
        // A null field is skipped rather than stored, so an absent value leaves no key in the
        // bundle at all; the three checks below follow the same rule.
        if (this.color != null) {
            int value = this.color;
            bundle.putInt(StringDecoder._se_v1("").intern(), value);
        }
        if (this.secondValue != null) {
            int value = this.secondValue;
            bundle.putInt(StringDecoder._se_v1("").intern(), value);
        }
        if (this.thirdValue != null) {
            int value = this.thirdValue;
            bundle.putInt(StringDecoder._se_v1("").intern(), value);
        }
        if (this.fourthValue != null) {
            int value = this.fourthValue;
            bundle.putInt(StringDecoder._se_v1("").intern(), value);
        }
        return bundle;
    }
}
