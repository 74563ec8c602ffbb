/*
 * Builds DeltaEtfEquivalentColumnRender.Cell instances by pairing a RunLoop and an AppSession
 * drawn from injected providers with a column meta supplied by the caller. Callers either keep an
 * instance made by create and call get once per column, or call newInstance directly when they
 * already hold both dependencies.
 */
package tasty.ui.position;

import com.dough.net.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMeta;
import tasty.ui.position.model.BasePositionRowEntry;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({"unchecked","rawtypes"})
public final class DeltaEtfEquivalentColumnRender_Cell_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Cell_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  // Both providers are queried on every call, so each Cell gets whatever they hand out at that
  // moment; columnMeta is passed straight through without any check.
  public DeltaEtfEquivalentColumnRender.Cell get(
      BouleColumnMeta<BasePositionRowEntry> columnMeta) {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), columnMeta);
  }

  public static DeltaEtfEquivalentColumnRender_Cell_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Cell_Factory(runLoopProvider, appSessionProvider);
  }

  public static DeltaEtfEquivalentColumnRender.Cell newInstance(RunLoop runLoop,
      AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta) {
    return new DeltaEtfEquivalentColumnRender.Cell(runLoop, appSession, columnMeta);
  }
}
