/*
 * Builds BouleColumnMeta instances, pairing each column type with titles from the text bundle
 * factory and a starting width from the injected width-size function. The public overloads all
 * reduce to the private two-argument create and differ only in how that width is found. The list
 * and array forms build one meta per type, in input order.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

import javax.inject.Inject;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;
import tasty.ui.util.WidthSize;

@Reusable
public class BouleColumnMetaFactory {
  private final ToDoubleFunction<WidthSize> platformWidthGetter;
  private final BouleColumnTextBundleFactory bundleFactory;

  @Inject
  public BouleColumnMetaFactory(
      ToDoubleFunction<WidthSize> platformWidthGetter,
      BouleColumnTextBundleFactory bundleFactory
  ) {
    this.platformWidthGetter = platformWidthGetter;
    this.bundleFactory = bundleFactory;
  }

  /**
   * Private core used by every overload; the width passed here becomes the meta's platformWidth.
   */
  private <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType, double initialWidth) {
    TitleLookup titleLookup = bundleFactory.getTitle(columnType);
    return new BouleColumnMeta<>(
        titleLookup,
        initialWidth,
        columnType
    );
  }

  public <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType) {
    double platformWidth = platformWidthGetter.applyAsDouble(columnType.getWidthSize());
    return create(columnType, platformWidth);
  }

  public <T extends Bouleable> BouleColumnMeta<T> create(BouleColumnType<T> columnType, BouleColumnPlatformWidthAdjuster columnWidthCustomizer) {
    double platformWidth = platformWidthGetter.applyAsDouble(columnType.getWidthSize());
    // The adjuster receives the width for the type's width size, and its return value is used
    // instead, so it may widen or narrow the column.
    double customWidth = columnWidthCustomizer.adjust(columnType, platformWidth);
    return create(columnType, customWidth);
  }

  public <T extends Bouleable> List<BouleColumnMeta<T>> create(List<? extends BouleColumnType<T>> columnTypes) {
    List<BouleColumnMeta<T>> metaList = new ArrayList<>(columnTypes.size());
    for (BouleColumnType<T> columnType : columnTypes) {
      BouleColumnMeta<T> columnMeta = create(columnType);
      metaList.add(columnMeta);
    }
    return metaList;
  }

  public <T extends Bouleable> List<BouleColumnMeta<T>> create(BouleColumnType<T>[] columnTypes) {
    return create(Arrays.asList(columnTypes));
  }

  public String getTitle(BouleColumnType<?> columnType) {
    // Returns the DESCRIPTIVE variant, e.g. "Close Yield to Maturity %" rather than "Close YTM %"
    // for the bond close YTM column.
    return bundleFactory.getTitle(columnType).getTitle(TitleType.DESCRIPTIVE);
  }
}
