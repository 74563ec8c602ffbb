/*
 * Lays out the columns of a span-scenarios table that pages sideways. Fixed columns are placed
 * first from the left edge. If they do not all fit, only they are shown and there are no pages.
 * Otherwise the user-selected columns are grouped into overlapping pages after the fixed columns.
 * Each page moves one column along from the one before it. The page count and current page index
 * are then reset to the first page.
 */
package tasty.ui.position;

import com.dough.tw.amargination.SpanScenariosUnderlyingGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnPage;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.BouleTableUtil;
import tasty.ui.boule.table.FixedSpanScenariosColumnType;
import tasty.ui.boule.table.SpanScenariosColumnType;

public class SpanScenariosPaginatedColumnsManager
	extends BoulePaginatedColumnsManager<
										SpanScenariosUnderlyingGroup,
										FixedSpanScenariosColumnType,
										SpanScenariosColumnType>
{
	@Inject
	public SpanScenariosPaginatedColumnsManager(
				final RunLoop runLoop,
				final BouleColumnMetaFactory bouleColumnMetaFactory,
				final BouleColumnTextBundleFactory bouleColumnTextBundleFactory)
	{
		super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
		
		// At construction every enum value is both a fixed and a user-selected column type.
		setFixedColumnTypes(FixedSpanScenariosColumnType.values());
		setUserSelectedColumnTypes(SpanScenariosColumnType.values());
	}
	
	@Override
	public void updateColumnPages()
	{
		double totalWidth = getWidth();
		// Records the width this layout was computed for.
		setPreviousWidth(totalWidth);
		
		// First lay out the non paginated (fixed) columns
		double widthAcc = 0;
		boolean maxWidthReached = false;
		getVisibleFixedColumns().clear();
		for (BouleColumnMeta<SpanScenariosUnderlyingGroup> fixedColumnMeta : getFixedColumnMetas())
		{
			final double colWidth = fixedColumnMeta.getPlatformWidth();
			// The fixed column that would cross the right edge, and all fixed columns after it,
			// are left out.
			if (widthAcc + colWidth > totalWidth)
			{
				maxWidthReached = true;
				break;
			}
			fixedColumnMeta.setViewLayoutX(BouleTableUtil.snapPosition(widthAcc));
			fixedColumnMeta.setViewWidth(BouleTableUtil.snapSize(colWidth));
			
			widthAcc += colWidth;
			getVisibleFixedColumns().add(fixedColumnMeta);
		}
		
		// If the fixed columns alone fill the width, show only them and no pages
		getColumnPages().clear();
		if (maxWidthReached)
		{
			// The fixed columns that fit are stretched to fill the full width, so no empty gap is
			// left on the right.
			BouleTableUtil.distributeLeftOverWidth(getVisibleFixedColumns(), 0, totalWidth, widthAcc);
			
			getCurrentVisibleColumns().setAll(getVisibleFixedColumns());
			
			setColumnPageIndex(0);
			setColumnPageCount(0);
			return;
		}
		
		double totalFixedColumnWidth = widthAcc;
		
		// Now lay out the rest of the columns
		List<BouleColumnMeta<SpanScenariosUnderlyingGroup>> currentPageColumns = new ArrayList<>();
		double x = totalFixedColumnWidth;
		List<BouleColumnMeta<SpanScenariosUnderlyingGroup>> columnMetas = getUserSelectedColumnMetas();
		for (BouleColumnMeta<SpanScenariosUnderlyingGroup> columnMeta : columnMetas)
		{
			final double colWidth = columnMeta.getPlatformWidth();
			
			final double pageWidth = x + colWidth;
			// A column that is too wide is still placed on an empty page, so every column lands on
			// some page.
			if (pageWidth > totalWidth && !currentPageColumns.isEmpty())
			{
				BoulePaginatedColumnPage<SpanScenariosUnderlyingGroup> page =
						new BoulePaginatedColumnPage<>(
								currentPageColumns, totalFixedColumnWidth, x, pageWidth);
				getColumnPages().add(page);
				
				x = totalFixedColumnWidth;
				// The next page drops only the first column. In the example x becomes 50 for [c2],
				// and then c3 is added.
				for (int i = 1; i < currentPageColumns.size(); i++)
					x += currentPageColumns.get(i).getPlatformWidth();
				
				if (!currentPageColumns.isEmpty())
					currentPageColumns = new ArrayList<>(currentPageColumns.subList(1, currentPageColumns.size()));
			}
			
			x += colWidth;
			currentPageColumns.add(columnMeta);
		}

		// Add the last page
		if (!currentPageColumns.isEmpty())
		{
			BoulePaginatedColumnPage<SpanScenariosUnderlyingGroup> page =
					new BoulePaginatedColumnPage<>(
							currentPageColumns, totalFixedColumnWidth, x, Double.NaN);
			getColumnPages().add(page);
		}
		
		setColumnPageCount(getColumnPages().size());

		// Only when the index is already zero is the first page stretched and handled here;
		// otherwise the index is reset to zero.
		if (getColumnPageIndex() == 0)
		{
			getColumnPages().get(0).distributeLeftOverWidth(getWidth());

			handleColumnPageChange();
		}
		else
		{
			setColumnPageIndex(0);
		}
	}

	@Override
	public void handleColumnPageChange()
	{
		// The selected page is stretched to the current width before the base handling runs.
		getColumnPages().get(getColumnPageIndex()).distributeLeftOverWidth(getWidth());
		
		super.handleColumnPageChange();
	}
}
