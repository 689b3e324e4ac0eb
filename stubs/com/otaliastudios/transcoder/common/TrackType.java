package com.otaliastudios.transcoder.common;

/**
 * Stand-in for the transcoder library's track type. The library is an AAR written in Kotlin; its stdlib on the class path
 * would clash with the Kotlin string stand-in that unnamed.StringsExt needs, and only this enum is used.
 */
public enum TrackType {
    VIDEO,
    AUDIO
}
