/*
 * Requests the top news headlines for a topic, and the story behind one headline, through the API
 * client, mapping each answer into the app's item and story types. A story is fetched by the story
 * id carried on an item from the headline list, so the list call comes first.
 */
package com.dough.tw.refinitiv;

import androidx.annotation.NonNull;

import com.dough.tw.net.TwApiClient;
import com.dough.tw.util.TwInstrumentUtil;
import com.dough.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Refinitiv's top news: the headlines of a topic, and a headline's story. */
@Singleton
public class RefinitivNewsService {
    private final TwApiClient api;

    @Inject
    public RefinitivNewsService(TwApiClient api) {
        this.api = api;
    }

    @NonNull
    public WrappedRequestState<List<RefinitivTopNewsItem>> fetchTopNews(@NonNull RefinitivTopNewsTopic topic) {
        // The topic is sent as its enum constant's name, and each server item's id becomes the
        // item's story id.
        return this.api.request((server, token) -> server.topNews(topic.name())).thenApply(items -> {
            final List<RefinitivTopNewsItem> news = new ArrayList<>();
            items.forEach(item -> news.add(new RefinitivTopNewsItem(item.id, item.headline, item.summary,
                    TwInstrumentUtil.toTime(item.publishedAt))));
            return news;
        });
    }

    @NonNull
    public WrappedRequestState<RefinitivNewsStory> fetchNewsStory(@NonNull RefinitivTopNewsItem item) {
        return this.api.request((server, token) -> server.newsStory(item.getStoryId()))
                .thenApply(story -> new RefinitivNewsStory(story.headline, story.source));
    }
}
