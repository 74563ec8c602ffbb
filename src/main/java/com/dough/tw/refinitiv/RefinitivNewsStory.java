package com.dough.tw.refinitiv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The whole story of a top news headline. */
public class RefinitivNewsStory {
    private final String headline;
    private final String body;
    private final String source;

    public RefinitivNewsStory(@NonNull String headline, @Nullable String body, @Nullable String source) {
        this.headline = headline;
        this.body = body;
        this.source = source;
    }

    @NonNull
    public String getHeadline() {
        return this.headline;
    }

    @Nullable
    public String getBody() {
        return this.body;
    }

    @Nullable
    public String getSource() {
        return this.source;
    }
}
