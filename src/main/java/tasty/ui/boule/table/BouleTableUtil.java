package tasty.ui.boule.table;

import com.dough.boule.BouleArray;
import com.dough.boule.Bouleable;
import com.dough.model.SortDirection;

import java.util.List;
import java.util.Objects;

public enum BouleTableUtil {
	$;
	public static double snapPosition(double x) {
		return Math.round(x);
	}

	public static double snapSize(double x) {
		return Math.ceil(x);
	}

	public static <T extends Bouleable> void distributeLeftOverWidth(
			List<BouleColumnMeta<T>> columns,
			final double totalFixedWidth,
			double totalWidth,
			double currentWidth
	) {
		final double leftOverWidth = totalWidth - currentWidth;
		// if there's nothing left over then just update to the platform width
		if (leftOverWidth < 1) {
			updateColumnsToPlatformWidth(totalFixedWidth, columns);
			return;
		}
		// if the column width is really small then just update to platform width
		final long nonCustomColumns = columns.stream().filter(c -> !c.isCustomWidth()).count();
		final double columnAdjustment = leftOverWidth / nonCustomColumns;
		if (columnAdjustment < 1) {
			updateColumnsToPlatformWidth(totalFixedWidth, columns);
			return;
		}
		// at this point, distribute the left over width to the columns
		double x = totalFixedWidth;
		for (BouleColumnMeta<T> column : columns) {
			// custom width columns keep their width and get no adjustment
			if (column.isCustomWidth()) {
				column.setViewLayoutX(snapPosition(x));
				x += column.getViewWidth();
				continue;
			}
			final double prefWidth = column.getPlatformWidth();
			double colWidth = prefWidth + columnAdjustment;
			column.setViewLayoutX(snapPosition(x));
			x += colWidth;
			// if we overflowed the total width, cut the column down to fit
			if (x > totalWidth) {
				final double correctedWidth = colWidth - x + totalWidth;
				column.setViewWidth(snapSize(correctedWidth));
			} else {
				column.setViewWidth(snapSize(colWidth));
			}
		}
	}

	public static void updateColumnsToPlatformWidth(
			double totalFixedWidth,
			List<? extends BouleColumnMeta<?>> columns
	) {
		double x = totalFixedWidth;
		for (BouleColumnMeta<?> meta : columns) {
			final double platformWidth = meta.isCustomWidth() ? meta.getViewWidth() : meta.getPlatformWidth();
			meta.setViewLayoutX(x);
			meta.setViewWidth(platformWidth);
			x += platformWidth;
		}
	}

	public static <T extends Bouleable> int firstDifferentIndex(
			BouleArray<BouleColumnMeta<T>> currentColumns,
			List<BouleColumnMeta<T>> visibleFixedColumns
	) {
		int index = 0;
		for (BouleColumnMeta<T> currentColumn : currentColumns) {
			// if the visible fixed columns are shorter, stop and use that index
			if (index >= visibleFixedColumns.size()) {
				return index;
			}
			final BouleColumnMeta<T> rightItem = visibleFixedColumns.get(index);
			if (!Objects.equals(currentColumn, rightItem)) {
				return index;
			}
			index++;
		}
		return index;
	}

	public static SortDirection toSortDirection(Boolean sortAscending) {
		if (null == sortAscending) {
			return null;
		}
		return sortAscending ? SortDirection.ASC : SortDirection.DESC;
	}

	public static Boolean toSortAscending(SortDirection sortDirection) {
		if (null == sortDirection) {
			return null;
		}
		return sortDirection == SortDirection.ASC;
	}
}
