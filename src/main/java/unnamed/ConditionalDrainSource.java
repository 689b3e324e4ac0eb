package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

/**
 * Wraps another source and delegates every call to it, except that {@link #m()}
 * also returns true as soon as the condition yields true.
 */
public final class ConditionalDrainSource implements em {

    public final Condition2<Boolean> condition;

    public final em delegate;

    public ConditionalDrainSource(em delegate, Condition2<Boolean> condition) {
        Preconditions.checkNotNullParameter(delegate, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullParameter(condition, StringDecoder._se_v1("").intern());
        this.delegate = delegate;
        this.condition = condition;
    }

    @Override
    public long g() {
        return this.delegate.g();
    }

    @Override
    public int getOrientation() {
        return this.delegate.getOrientation();
    }

    @Override
    public long h() {
        return this.delegate.h();
    }

    @Override
    public void i(em.a dataSourceListener) {
        Preconditions.checkNotNullParameter(dataSourceListener, StringDecoder._se_v1("").intern());
        this.delegate.i(dataSourceListener);
    }

    @Override
    public void initialize() {
        this.delegate.initialize();
    }

    @Override
    public void j(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        this.delegate.j(trackType);
    }

    @Override
    public MediaFormat k(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        return this.delegate.k(trackType);
    }

    @Override
    public boolean l(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        return this.delegate.l(trackType);
    }

    @Override
    public boolean m() {
        if (this.condition.invoke().booleanValue()) {
            return true;
        }
        return this.delegate.m();
    }

    @Override
    public void n() {
        this.delegate.n();
    }

    @Override
    public void o(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        this.delegate.o(trackType);
    }

    @Override
    public double[] p() {
        return this.delegate.p();
    }

    @Override
    public boolean q() {
        return this.delegate.q();
    }

    @Override
    public long seekTo(long desiredPositionUs) {
        return this.delegate.seekTo(desiredPositionUs);
    }
}
