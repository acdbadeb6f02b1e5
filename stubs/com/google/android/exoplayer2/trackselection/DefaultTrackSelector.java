package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer's DefaultTrackSelector: holds its parameters. */
public final class DefaultTrackSelector {
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }

    /** setParameters */
    public void a(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
    }

    /** ParametersBuilder (ProGuard name c); e() is build(). */
    public static final class c {
        public Parameters e() {
            return new Parameters();
        }
    }
}
