package tasty.example;

import dagger.Module;
import dagger.Provides;

import java.util.function.ToDoubleFunction;

import tasty.ui.util.WidthSize;

/** What the host app supplies to the screens: here, a desktop's column widths in pixels. */
@Module
public final class HostModule {
    private HostModule() {
    }

    @Provides
    static ToDoubleFunction<WidthSize> columnWidths() {
        return size -> size == WidthSize.SMALL ? 60.0 : size == WidthSize.MEDIUM ? 90.0 : 140.0;
    }
}
