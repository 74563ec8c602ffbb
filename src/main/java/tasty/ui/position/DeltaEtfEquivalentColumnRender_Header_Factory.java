/*
 * Builds DeltaEtfEquivalentColumnRender.Header instances from a RunLoop and an AppSession taken
 * from injected providers, plus two values the caller supplies: the column meta and an ETF header
 * prefix string. create wraps the providers once, and get then combines them with the arguments
 * for each header and hands everything to newInstance, which performs the actual construction.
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
public final class DeltaEtfEquivalentColumnRender_Header_Factory {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<AppSession> appSessionProvider;

  public DeltaEtfEquivalentColumnRender_Header_Factory(Provider<RunLoop> runLoopProvider,
      Provider<AppSession> appSessionProvider) {
    this.runLoopProvider = runLoopProvider;
    this.appSessionProvider = appSessionProvider;
  }

  // Both providers are consulted again on each call, and columnMeta and etfHeaderPrefix reach the
  // Header constructor unchanged and in that order, so a null prefix is handled only by that
  // constructor.
  public DeltaEtfEquivalentColumnRender.Header get(
      BouleColumnMeta<BasePositionRowEntry> columnMeta, String etfHeaderPrefix) {
    return newInstance(runLoopProvider.get(), appSessionProvider.get(), columnMeta, etfHeaderPrefix);
  }

  public static DeltaEtfEquivalentColumnRender_Header_Factory create(
      Provider<RunLoop> runLoopProvider, Provider<AppSession> appSessionProvider) {
    return new DeltaEtfEquivalentColumnRender_Header_Factory(runLoopProvider, appSessionProvider);
  }

  public static DeltaEtfEquivalentColumnRender.Header newInstance(RunLoop runLoop,
      AppSession appSession, BouleColumnMeta<BasePositionRowEntry> columnMeta, String etfHeaderPrefix) {
    return new DeltaEtfEquivalentColumnRender.Header(runLoop, appSession, columnMeta, etfHeaderPrefix);
  }
}
