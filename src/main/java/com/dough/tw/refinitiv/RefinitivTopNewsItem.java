/*
 * Holds one immutable headline from the top news list. Its story id is what the news service sends
 * to fetch the full story. The summary and publication time may be null, and the time is parsed
 * from the server's value when the list is mapped.
 */
package com.dough.tw.refinitiv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/** A headline of Refinitiv's top news; its story is fetched apart. */
public class RefinitivTopNewsItem {
    private final String storyId;
    private final String headline;
    private final String summary;
    private final Date publishedAt;

    public RefinitivTopNewsItem(@NonNull String storyId, @NonNull String headline, @Nullable String summary, @Nullable Date publishedAt) {
        this.storyId = storyId;
        this.headline = headline;
        this.summary = summary;
        this.publishedAt = publishedAt;
    }

    @NonNull
    public String getStoryId() {
        return this.storyId;
    }

    @NonNull
    public String getHeadline() {
        return this.headline;
    }

    @Nullable
    public String getSummary() {
        return this.summary;
    }

    @Nullable
    public Date getPublishedAt() {
        return this.publishedAt;
    }
}
