package com.dough.tw.refinitiv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The story of a top news headline: its headline and source. */
public class RefinitivNewsStory {
    private final String headline;
    private final String source;

    public RefinitivNewsStory(@NonNull String headline, @Nullable String source) {
        this.headline = headline;
        this.source = source;
    }

    @NonNull
    public String getHeadline() {
        return this.headline;
    }

    @Nullable
    public String getSource() {
        return this.source;
    }
}
