/*
 * Starts the app, refreshes the top news on the event loop and checks the story ids listed. It
 * then fetches one headline's full story through the same manager and checks its headline and
 * source.
 */
package tasty.ui.news;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.tw.refinitiv.RefinitivNewsStory;
import com.dough.tw.refinitiv.RefinitivTopNewsItem;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class TopNewsManagerTest {
    @Test
    void refreshLoadsTheTopUsCompanyNewsAndAHeadlineOpensItsStory() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final TopNewsManager topNews = app.onLoop(app::topNewsManager);
        app.onLoop(callable(topNews::refresh));
        assertEquals(List.of("N1001", "N1002", "N1004", "N1005", "N1007"),
                topNews.getNewsItems().stream().map(RefinitivTopNewsItem::getStoryId).collect(Collectors.toList()));
        // Index 1 is the second listed item, N1002. getValue on the fetch's result is read at
        // once, so the story is loaded when onLoop returns.
        final RefinitivNewsStory story = app.onLoop(() -> topNews.fetchNewsStory(topNews.getNewsItems().get(1))).getValue();
        assertEquals("Tesla deliveries miss estimates as competition grows", story.getHeadline());
        assertEquals("Reuters", story.getSource());
    }
}
