package unnamed;

/** The track output of a tag reader whose payload feeds no track (the script tag reader). */
public final class TrackOutputStub {
}
