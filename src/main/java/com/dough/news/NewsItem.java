/*
 * Holds one news story as immutable values: the id and headline are required, while the source,
 * summary and publish time may be null.
 */
package com.dough.news;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/** A news story about a security: headline, source, summary and when it was published. */
public class NewsItem {
    private final String id;
    private final String headline;
    private final String source;
    private final String summary;
    /**
     * May be null, so callers that sort or format stories by time must handle a missing time.
     */
    private final Date publishedAt;

    public NewsItem(@NonNull String id, @NonNull String headline, @Nullable String source, @Nullable String summary,
                    @Nullable Date publishedAt) {
        this.id = id;
        this.headline = headline;
        this.source = source;
        this.summary = summary;
        this.publishedAt = publishedAt;
    }

    @NonNull
    public String getId() {
        return this.id;
    }

    @NonNull
    public String getHeadline() {
        return this.headline;
    }

    @Nullable
    public String getSource() {
        return this.source;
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
