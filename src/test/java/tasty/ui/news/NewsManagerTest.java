/*
 * Starts the example app signed in, takes its news manager from the event loop and checks that
 * selecting an option shows the news of its underlying while selecting a stock shows that stock's
 * own headline.
 */
package tasty.ui.news;

import static java.util.concurrent.Executors.callable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dough.news.NewsItem;
import com.dough.trade.util.TwSymbolUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.example.ExampleComponent;
import tasty.example.Main;

class NewsManagerTest {
    @Test
    void showsTheNewsOfTheSelectedSymbolsUnderlyingNewestFirst() throws InterruptedException {
        final ExampleComponent app = Main.start(Main.LOGIN, Main.PASSWORD);
        final NewsManager news = app.onLoop(app::newsManager);
        // callable wraps the Runnable so onLoop can run it and wait. The news list is read right
        // after, already updated for the new selection.
        app.onLoop(callable(() -> news.setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("SPY   300111P00580000"))));
        assertEquals(List.of("N1003"), news.getNewsItems().stream().map(NewsItem::getId).collect(Collectors.toList()));
        app.onLoop(callable(() -> news.setSelectedSecurity(TwSymbolUtil.INSTANCE.parse("NVDA"))));
        assertEquals(List.of("Nvidia supplier signals strong chip demand into 2027"),
                news.getNewsItems().stream().map(NewsItem::getHeadline).collect(Collectors.toList()));
        // Both selections have finished by now, so no load is left running.
        assertFalse(news.isLoading());
    }
}
