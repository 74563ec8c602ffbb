/*
 * Holds the observable state behind a curve analysis view as keyed properties of a BouleObject, so
 * listeners and bindings can react whenever a value changes. Values worked out elsewhere in the
 * package, such as pricing inputs, the profit/loss equation, cost, underlying price and the
 * spot-price text and limits, are written through package-private setters and published through
 * read-only views. User-facing toggles have public setters instead. Nine of the toggles and modes
 * follow whichever CurveAnalysisPreferences object is current: the constructor's listener binds
 * the new one and unbinds the old one on each change. Two visibility flags and a validity flag are
 * derived from other properties and recompute on their own.
 */
package tasty.ui.orderentry.curve.analysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.boule.computed.DerivedProperty;
import com.dough.boule.util.BouleUtil;
import com.dough.math.util.DistributionHelper;
import com.dough.math.util.Equation;
import com.dough.pricing.GreekEquationFactory;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingInputs;
import com.dough.trade.model.Cost;

import dagger.Reusable;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/**
 * Dagger's Reusable scope lets the injector hand out a cached instance, but it does not promise a
 * single shared one, so code must not rely on two injection points seeing the same state.
 */
@Reusable
public class CurveAnalysisState extends BouleObject
{
    @Inject
    public CurveAnalysisState()
    {
        // Bind the preference-backed properties to the current preferences and release the previous ones
        curveAnalysisPreferencesProperty().addListener((oldVal, newVal) -> {
            // The new preferences are bound before the old ones are released. On the first
            // assignment oldVal is null, so only this block runs; setting preferences back to null
            // runs only the unbind block below.
            if (null != newVal)
            {
                newVal.zoneMode.initAndBind(zoneMode);
                newVal.usePerContractImpliedVolatilitySource.initAndBind(usePerContractImpliedVolatilitySource);
                newVal.theoGreekMode.initAndBind(theoGreekMode);
                newVal.showTheoProfitLossLine.initAndBind(showTheoProfitLossLine);
                newVal.showAtExpProfitLossLine.initAndBind(showAtExpProfitLossLine);
                newVal.showOptionStrikeQuotePrices.initAndBind(showOptionStrikeQuotePrices);
                newVal.showInfoFlag.initAndBind(showInfoFlag);
                newVal.showAnalysisDistributionCurve.initAndBind(showAnalysisDistributionCurve);
                newVal.showDefaultDistributionCurve.initAndBind(showDefaultDistributionCurve);
            }
            // Each property bound in the block above has a matching unbind here. A new
            // preference-backed property needs an entry in both blocks, or a replaced preferences
            // object keeps its binding.
            if (null != oldVal)
            {
                oldVal.zoneMode.unbind();
                oldVal.usePerContractImpliedVolatilitySource.unbind();
                oldVal.theoGreekMode.unbind();
                oldVal.showTheoProfitLossLine.unbind();
                oldVal.showAtExpProfitLossLine.unbind();
                oldVal.showOptionStrikeQuotePrices.unbind();
                oldVal.showInfoFlag.unbind();
                oldVal.showAnalysisDistributionCurve.unbind();
                oldVal.showDefaultDistributionCurve.unbind();
            }
        });
    }

    /**
     * Resets the reference inputs and the working inputs together to the shared empty set, so
     * neither keeps pricing data from an earlier analysis.
     */
    void clearTheoInputs()
    {
        setOriginalBlackScholesInputs(TheoPricingInputs.EMPTY_INPUTS);
        setBlackScholesInputs(TheoPricingInputs.EMPTY_INPUTS);
    }

    /**
     * Renders a greek mode as its constant name. A null mode, which is the default of
     * theoGreekMode, becomes the fixed label "NO GREEK" rather than failing.
     */
    public @NonNull String greekToString(@Nullable GreekEquationFactory greek)
    {
        return null == greek ? "NO GREEK" : greek.name();
    }

    /**
     * Reverse of greekToString, done by a linear scan over every constant that compares name()
     * exactly, case included. Null or any text matching no constant yields null, because
     * name().equals(null) is false. For example, passing the name of a constant returns that
     * constant.
     */
    public @Nullable GreekEquationFactory stringToGreek(@Nullable String value)
    {
        return Arrays.stream(GreekEquationFactory.values())
            .filter(gef -> gef.name().equals(value))
            .findFirst()
            .orElse(null);
    }

    /**
     * Master switch for analysis mode; both distribution-curve visibility flags below recompute
     * from it.
     */
    private final BouleBooleanProperty showAnalysis = new BouleBooleanProperty(this, Property.showAnalysis);
    /**
     * Starts as NaN until a spot price is written; theoSpotPriceValid follows it.
     */
    private final BouleDoubleProperty theoSpotPrice = new BouleDoubleProperty(this, Property.theoSpotPrice, Double.NaN);
    private final BouleReadOnlyWrapperProperty<String> theoSpotPriceText = new BouleReadOnlyWrapperProperty<>(this, Property.theoSpotPriceText);
    /**
     * Increment and lower bound for the spot-price input, defaulting to 1 and 0.01. They are
     * exposed read-only and changed only from within the package.
     */
    private final BouleDoubleProperty theoSpotPriceStep = new BouleDoubleProperty(this, Property.theoSpotPriceStep, 1);
    private final BouleDoubleProperty theoSpotPriceMinValue = new BouleDoubleProperty(this, Property.theoSpotPriceMinValue, 0.01);
    /**
     * Recomputed from theoSpotPrice through NumberUtil.isValid each time the spot price changes;
     * false is its starting value.
     */
    private final DerivedProperty<Boolean,CurveAnalysisState> theoSpotPriceValid =
        DerivedProperty.derived(this, Property.theoSpotPriceValid, false, NumberUtil::isValid, theoSpotPrice);
    /**
     * Defaults to the moment this state is constructed, not to a fixed date.
     */
    private final BouleProperty<Date> evaluateAtDate = new BouleProperty<>(this, Property.evaluateAtDate, new Date());
    private final BouleDoubleProperty underlyingPrice = new BouleDoubleProperty(this, Property.underlyingPrice);
    private final BouleReadOnlyWrapperProperty<Cost> totalCost = new BouleReadOnlyWrapperProperty<>(this, Property.totalCost);
    private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper = new BouleReadOnlyWrapperProperty<>(this, Property.distributionHelper);
    /**
     * Kept alongside blackScholesInputs as a second set of pricing inputs; clearTheoInputs empties
     * both in one step.
     */
    private final BouleReadOnlyWrapperProperty<TheoPricingInputs> originalBlackScholesInputs = new BouleReadOnlyWrapperProperty<>(this, Property.originalBlackScholesInputs);
    private final BouleReadOnlyWrapperProperty<TheoPricingInputs> blackScholesInputs = new BouleReadOnlyWrapperProperty<>(this, Property.blackScholesInputs);
    /**
     * Defaults to THEO until preferences are bound through the constructor's listener.
     */
    private final BouleReadOnlyWrapperProperty<CurveAnalysisZoneMode> zoneMode = new BouleReadOnlyWrapperProperty<>(this, Property.zoneMode, CurveAnalysisZoneMode.THEO);
    private final BouleBooleanProperty usePerContractImpliedVolatilitySource = new BouleBooleanProperty(this, Property.usePerContractImpliedVolatilitySource, true);
    private final BouleReadOnlyWrapperProperty<Equation> theoProfitLossEquation = new BouleReadOnlyWrapperProperty<>(this, Property.theoProfitLossEquation);
    private final BouleReadOnlyWrapperProperty<CurveAnalysisPreferences> curveAnalysisPreferences = new BouleReadOnlyWrapperProperty<>(this, Property.curveAnalysisPreferences);
    /**
     * Cannot hold null: the validate override passes each incoming value through
     * Objects.requireNonNull, so setting null throws NullPointerException. The default is
     * Quantity.ONE, which is what lets the getter promise a non-null result.
     */
    private final BouleReadOnlyWrapperProperty<Quantity> notionalMultiplier = new BouleReadOnlyWrapperProperty<Quantity>(this, Property.notionalMultiplier, Quantity.ONE)
    {
        @Override
        protected Quantity validate(Quantity value)
        {
            return Objects.requireNonNull(value);
        }
    };
    /**
     * Null by default, meaning no greek mode is selected; greekToString shows that as "NO GREEK".
     */
    private final BouleProperty<GreekEquationFactory> theoGreekMode = new BouleProperty<>(this, Property.theoGreekMode, null);
    private final BouleBooleanProperty showTheoProfitLossLine = new BouleBooleanProperty(this, Property.showTheoProfitLossLine, true);
    private final BouleBooleanProperty showAtExpProfitLossLine = new BouleBooleanProperty(this, Property.showAtExpProfitLossLine, true);
    private final BouleBooleanProperty showOptionStrikeQuotePrices = new BouleBooleanProperty(this, Property.showOptionStrikeQuotePrices, true);
    private final BouleBooleanProperty showInfoFlag = new BouleBooleanProperty(this, Property.showInfoFlag, true);
    private final BouleBooleanProperty showAnalysisDistributionCurve = new BouleBooleanProperty(this, Property.showAnalysisDistributionCurve, true);
    /**
     * Recomputes whenever either listed dependency changes, and is true only when both are on. For
     * example, with showAnalysis false the flag is false even if showAnalysisDistributionCurve is
     * true.
     */
    private final BouleBooleanReadOnlyProperty analysisDistributionCurveVisible = BouleUtil.calculatedBoolean(this, Property.analysisDistributionCurveVisible,
        () -> isShowAnalysis() && isShowAnalysisDistributionCurve(),
        showAnalysis, showAnalysisDistributionCurve);
    private final BouleBooleanProperty showDefaultDistributionCurve = new BouleBooleanProperty(this, Property.showDefaultDistributionCurve, false);
    /**
     * Recomputes from the same two kinds of input, but is true whenever analysis is off. For
     * example, showAnalysis false gives true regardless of the toggle. With showAnalysis true and
     * the default showDefaultDistributionCurve of false, it gives false.
     */
    private final BouleBooleanReadOnlyProperty defaultDistributionCurveVisible = BouleUtil.calculatedBoolean(this, Property.defaultDistributionCurveVisible,
        () -> !isShowAnalysis() || isShowDefaultDistributionCurve(),
        showAnalysis, showDefaultDistributionCurve);
    /**
     * Only code in this package can turn overlay layers on; outside callers get a read-only view.
     */
    private final BouleBooleanProperty showOverlayLayers = new BouleBooleanProperty(this, Property.showOverlayLayers, false);
    /**
     * Starts null. maxOutProperty hands out the writable property itself, while setMaxout is the
     * in-package setter.
     */
    private final BouleProperty<TheoPricingInput> maxOut = new BouleProperty<>(this, Property.maxOut, null);

    @JsProperty
    public double getTheoSpotPrice()
    {
        return theoSpotPrice.getValue();
    }

    public BouleDoubleProperty theoSpotPriceProperty()
    {
        return theoSpotPrice;
    }

    public void setTheoSpotPrice(double theoSpotPrice)
    {
        this.theoSpotPrice.setValue(theoSpotPrice);
    }

    public String getTheoSpotPriceText()
    {
        return theoSpotPriceText.get();
    }

    /**
     * Outside callers, including JavaScript through the JsMethod export, can observe the text but
     * only package code can change it via setTheoSpotPriceText.
     */
    @JsMethod
    public ReadOnlyProperty<String> theoSpotPriceTextProperty()
    {
        return theoSpotPriceText.getReadOnlyProperty();
    }

    void setTheoSpotPriceText(String text)
    {
        theoSpotPriceText.set(text);
    }

    public double getTheoSpotPriceStep()
    {
        return theoSpotPriceStep.getValue();
    }

    public BouleDoubleReadOnlyProperty theoSpotPriceStepProperty()
    {
        return theoSpotPriceStep.getReadOnlyProperty();
    }

    void setTheoSpotPriceStep(double theoSpotPriceStep)
    {
        this.theoSpotPriceStep.setValue(theoSpotPriceStep);
    }

    public double getTheoSpotPriceMinValue()
    {
        return theoSpotPriceMinValue.getValue();
    }

    public BouleDoubleReadOnlyProperty theoSpotPriceMinValueProperty()
    {
        return theoSpotPriceMinValue.getReadOnlyProperty();
    }

    void setTheoSpotPriceMinValue(double theoSpotPriceMinValue)
    {
        this.theoSpotPriceMinValue.setValue(theoSpotPriceMinValue);
    }

    @JsMethod
    public ReadOnlyProperty<Boolean> theoSpotPriceValidProperty()
    {
        return theoSpotPriceValid;
    }

    public boolean isTheoSpotPriceValid()
    {
        // Boolean.TRUE.equals makes a null derived value read as false instead of throwing on
        // unboxing.
        return Boolean.TRUE.equals(theoSpotPriceValid.get());
    }

    public Date getEvaluateAtDate()
    {
        return evaluateAtDate.get();
    }

    @JsMethod
    public BouleProperty<Date> evaluateAtDateProperty()
    {
        return evaluateAtDate;
    }

    /**
     * Public, so the evaluation date can be changed by callers outside the package as well.
     */
    public void setEvaluateAtDate(Date evaluateAtDate)
    {
        this.evaluateAtDate.set(evaluateAtDate);
    }

    public boolean isShowAnalysis()
    {
        return showAnalysis.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showAnalysisProperty()
    {
        return showAnalysis;
    }

    public void setShowAnalysis(boolean showAnalysis)
    {
        this.showAnalysis.setValue(showAnalysis);
    }

    public Cost getTotalCost()
    {
        return totalCost.get();
    }

    public ReadOnlyProperty<Cost> totalCostProperty()
    {
        return totalCost.getReadOnlyProperty();
    }

    void setTotalCost(Cost totalCost)
    {
        this.totalCost.set(totalCost);
    }

    public DistributionHelper getDistributionHelper()
    {
        return distributionHelper.get();
    }

    @JsMethod
    public ReadOnlyProperty<DistributionHelper> distributionHelperProperty()
    {
        return distributionHelper.getReadOnlyProperty();
    }

    void setDistributionHelper(DistributionHelper distributionHelper)
    {
        this.distributionHelper.set(distributionHelper);
    }

    public Equation getTheoProfitLossEquation()
    {
        return theoProfitLossEquation.get();
    }

    public ReadOnlyProperty<Equation> theoProfitLossEquationProperty()
    {
        return theoProfitLossEquation.getReadOnlyProperty();
    }

    void setTheoProfitLossEquation(Equation theoProfitLossEquation)
    {
        this.theoProfitLossEquation.set(theoProfitLossEquation);
    }

    public TheoPricingInputs getOriginalBlackScholesInputs()
    {
        return originalBlackScholesInputs.get();
    }

    @JsMethod
    public ReadOnlyProperty<TheoPricingInputs> originalBlackScholesInputsProperty()
    {
        return originalBlackScholesInputs.getReadOnlyProperty();
    }

    void setOriginalBlackScholesInputs(TheoPricingInputs originalBlackScholesInputs)
    {
        this.originalBlackScholesInputs.set(originalBlackScholesInputs);
    }

    public TheoPricingInputs getBlackScholesInputs()
    {
        return blackScholesInputs.get();
    }

    @JsMethod
    public ReadOnlyProperty<TheoPricingInputs> blackScholesInputsProperty()
    {
        return blackScholesInputs.getReadOnlyProperty();
    }

    void setBlackScholesInputs(TheoPricingInputs blackScholesInputs)
    {
        this.blackScholesInputs.set(blackScholesInputs);
    }

    public boolean isUsePerContractImpliedVolatilitySource()
    {
        return usePerContractImpliedVolatilitySource.getValue();
    }

    @JsMethod
    public BouleBooleanProperty usePerContractImpliedVolatilitySourceProperty()
    {
        return usePerContractImpliedVolatilitySource;
    }

    public void setUsePerContractImpliedVolatilitySource(boolean flag)
    {
        usePerContractImpliedVolatilitySource.setValue(flag);
    }

    public CurveAnalysisZoneMode getZoneMode()
    {
        return zoneMode.get();
    }

    /**
     * Returns the wrapper itself rather than its read-only view, so callers can write the zone
     * mode directly, just as setZoneMode does.
     */
    @JsMethod
    public BouleProperty<CurveAnalysisZoneMode> zoneModeProperty()
    {
        return zoneMode;
    }

    public void setZoneMode(CurveAnalysisZoneMode zoneMode)
    {
        this.zoneMode.set(zoneMode);
    }

    public double getUnderlyingPrice()
    {
        return underlyingPrice.getValue();
    }

    public BouleDoubleReadOnlyProperty underlyingPriceProperty()
    {
        return underlyingPrice.getReadOnlyProperty();
    }

    void setUnderlyingPrice(double underlyingPrice)
    {
        this.underlyingPrice.setValue(underlyingPrice);
    }

    /**
     * Package-private: only code in this package reads the current preferences object directly;
     * others observe it through curveAnalysisPreferencesProperty.
     */
    CurveAnalysisPreferences getCurveAnalysisPreferences()
    {
        return curveAnalysisPreferences.get();
    }

    public ReadOnlyProperty<CurveAnalysisPreferences> curveAnalysisPreferencesProperty()
    {
        return curveAnalysisPreferences.getReadOnlyProperty();
    }

    /**
     * Writing here fires the constructor's listener, which rebinds the nine preference-backed
     * properties to the new object and unbinds them from the old one.
     */
    void setCurveAnalysisPreferences(CurveAnalysisPreferences curveAnalysisPreferences)
    {
        this.curveAnalysisPreferences.set(curveAnalysisPreferences);
    }

    /**
     * Non-null is guaranteed by the validate override on the field together with its Quantity.ONE
     * default.
     */
    public @NonNull Quantity getNotionalMultiplier()
    {
        return notionalMultiplier.get();
    }

    public ReadOnlyProperty<Quantity> notionalMultiplierProperty()
    {
        return notionalMultiplier.getReadOnlyProperty();
    }

    /**
     * Passing null throws NullPointerException from the field's validate override, and the current
     * value stays unchanged.
     */
    void setNotionalMultiplier(@NonNull Quantity notionalMultiplier)
    {
        this.notionalMultiplier.set(notionalMultiplier);
    }

    public GreekEquationFactory getTheoGreekMode()
    {
        return theoGreekMode.get();
    }

    @JsMethod
    public BouleProperty<GreekEquationFactory> theoGreekModeProperty()
    {
        return theoGreekMode;
    }

    public void setTheoGreekMode(GreekEquationFactory theoGreekMode)
    {
        this.theoGreekMode.set(theoGreekMode);
    }

    public boolean isShowTheoProfitLossLine()
    {
        return showTheoProfitLossLine.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showTheoProfitLossLineProperty()
    {
        return showTheoProfitLossLine;
    }

    public void setShowTheoProfitLossLine(boolean showTheoProfitLossLine)
    {
        this.showTheoProfitLossLine.setValue(showTheoProfitLossLine);
    }

    public boolean isShowAtExpProfitLossLine()
    {
        return showAtExpProfitLossLine.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showAtExpProfitLossLineProperty()
    {
        return showAtExpProfitLossLine;
    }

    public void setShowAtExpProfitLossLine(boolean showAtExpProfitLossLine)
    {
        this.showAtExpProfitLossLine.setValue(showAtExpProfitLossLine);
    }

    public boolean isShowOptionStrikeQuotePrices()
    {
        return showOptionStrikeQuotePrices.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showOptionStrikeQuotePricesProperty()
    {
        return showOptionStrikeQuotePrices;
    }

    public void setShowOptionStrikeQuotePrices(boolean showOptionStrikeQuotePrices)
    {
        this.showOptionStrikeQuotePrices.setValue(showOptionStrikeQuotePrices);
    }

    public boolean isShowInfoFlag()
    {
        return showInfoFlag.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showInfoFlagProperty()
    {
        return showInfoFlag;
    }

    public void setShowInfoFlag(boolean showInfoFlag)
    {
        this.showInfoFlag.setValue(showInfoFlag);
    }

    public boolean isShowAnalysisDistributionCurve()
    {
        return showAnalysisDistributionCurve.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showAnalysisDistributionCurveProperty()
    {
        return showAnalysisDistributionCurve;
    }

    public void setShowAnalysisDistributionCurve(boolean showAnalysisDistributionCurve)
    {
        this.showAnalysisDistributionCurve.setValue(showAnalysisDistributionCurve);
    }

    public boolean isAnalysisDistributionCurveVisible()
    {
        return analysisDistributionCurveVisible.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty analysisDistributionCurveVisibleProperty()
    {
        return analysisDistributionCurveVisible;
    }

    public boolean isShowDefaultDistributionCurve()
    {
        return showDefaultDistributionCurve.getValue();
    }

    @JsMethod
    public BouleBooleanProperty showDefaultDistributionCurveProperty()
    {
        return showDefaultDistributionCurve;
    }

    public void setShowDefaultDistributionCurve(boolean showDefaultDistributionCurve)
    {
        this.showDefaultDistributionCurve.setValue(showDefaultDistributionCurve);
    }

    public boolean isDefaultDistributionCurveVisible()
    {
        return defaultDistributionCurveVisible.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty defaultDistributionCurveVisibleProperty()
    {
        return defaultDistributionCurveVisible;
    }

    public boolean isShowOverlayLayers()
    {
        return showOverlayLayers.getValue();
    }

    public BouleBooleanReadOnlyProperty showOverlayLayersProperty()
    {
        return showOverlayLayers.getReadOnlyProperty();
    }

    void setShowOverlayLayers(boolean showOverlayLayers)
    {
        this.showOverlayLayers.setValue(showOverlayLayers);
    }

    @JsMethod
    public BouleProperty<TheoPricingInput> maxOutProperty()
    {
        return maxOut;
    }

    void setMaxout(TheoPricingInput maxOut)
    {
        this.maxOut.set(maxOut);
    }

    /**
     * Keys naming each property to BouleObject; every field passes its own constant when
     * constructed, and the derived properties are registered under their own keys as well.
     */
    enum Property implements Key
    {
        showAnalysis,
        theoSpotPrice,
        theoSpotPriceValid,
        theoSpotPriceStep,
        theoSpotPriceMinValue,
        theoSpotPriceText,
        evaluateAtDate,
        underlyingPrice,
        totalCost,
        distributionHelper,
        theoProfitLossEquation,
        originalBlackScholesInputs,
        blackScholesInputs,
        zoneMode,
        usePerContractImpliedVolatilitySource,
        orderEntryLimitPrice,
        curveAnalysisPreferences,
        notionalMultiplier,
        theoGreekMode,
        showAtExpProfitLossLine,
        showOptionStrikeQuotePrices,
        showInfoFlag,
        showAnalysisDistributionCurve,
        analysisDistributionCurveVisible,
        showDefaultDistributionCurve,
        defaultDistributionCurveVisible,
        showTheoProfitLossLine,
        showOverlayLayers,
        maxOut
    }
}
