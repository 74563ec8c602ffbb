/*
 * Keeps one merged view of position entries per underlying security across all currently selected
 * accounts, plus a flat array of bond positions from those accounts. The constructor subscribes to
 * account selection and to order-status underlyings, and each account added gets before-observers
 * that remove outgoing entries and after-observers that add incoming ones. Both the per-underlying
 * map and the bond array are shared state that these observers and the public getters all read.
 * Every map key passes through UnderlyingUtil.translateToUnderlying, so lookups must translate the
 * same way or they miss.
 */
package tasty.ui.position;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.model.UnderlyingPositionEntriesMap;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Reusable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

@Reusable
public class UnderlyingPositionEntriesMapManager
{
	/**
	 * Keyed by translated underlying; KEY_ACCESSOR reads the key from an element and CREATOR
	 * supplies a new element when findByKeyElseCreate misses.
	 */
	private final ArrayProxyMap<Security, UniquePositionEntries> underlyingEntries =
			new ArrayProxyMap<>(
					UniquePositionEntries.class,
					UniquePositionEntries.KEY_ACCESSOR,
					UniquePositionEntries.CREATOR);
	
	/**
	 * The observers are stored in fields so that remove(Account) can pass the identical instances
	 * back to the remove calls; a new lambda there would not match the registered one.
	 */
	private final Observer<ArrayEvent<UnderlyingPositionEntries>> handleBeforeArrayEvent =
			(event) -> { removeEntries(event.toRemovedIterable()); };

	private final Observer<ArrayEvent<UnderlyingPositionEntries>> handleAfterArrayEvent =
			(event) -> { addEntries(event.toAddedIterable()); };

	private final Observer<ArrayEvent<PositionEntry>> handleBeforeBondsArrayEvent =
				(event) -> { removeBondEntries(event.toRemovedIterable()); };

	private final Observer<ArrayEvent<PositionEntry>> handleAfterBondsArrayEvent =
				(event) -> { addBondEntries(event.toAddedIterable()); };
	
	/**
	 * Reacts only to added underlyings, creating empty keys for them; removals from that array are
	 * not handled here.
	 */
	private final Observer<ArrayEvent<Security>> handleAfterOrderStatusUnderlyingsChanged =
			(event) -> { addUnderlyingEntries(event.toAddedIterable()); };
	
	/**
	 * Not split by underlying: every bond entry of every selected account sits in this one array.
	 */
	private final BouleArray<PositionEntry> bondEntries = new ArrayProxy<>();

	@Inject
	public UnderlyingPositionEntriesMapManager(
			final SelectedAccountsManager selectedAccountsManager,
			final UnderlyingOrderStatusesManager underlyingOrderStatusesManager)
	{
		// The selection observer is attached first, then the accounts already selected are loaded.
		selectedAccountsManager.addObserver(this::updateSelectedAccounts);
		add(selectedAccountsManager.getObservableSelectedAccounts());
		
		// Seeds keys for underlyings that have order statuses, so get and the valid-entries
		// observer can find an entry even before any position exists for it.
		final BouleArray<Security> underlyingSecurities = underlyingOrderStatusesManager.getUnderlyingSecurities();
		underlyingSecurities.addArrayObserver(handleAfterOrderStatusUnderlyingsChanged);
		addUnderlyingEntries(underlyingSecurities);
	}
	
	/**
	 * Looks up without creating, so queries never grow the map; the result keeps only entries
	 * whose own security equals the argument. Example: asking for one option on X translates to
	 * key X, whose valid entries may hold X stock and several X options, and only that option's
	 * entries are returned, in an unmodifiable list. A null security, a missing key or no valid
	 * entries all give an empty list.
	 */
	public List<PositionEntry> findValidPositionsAcrossAccountsFor(Security security)
	{
		if (null == security)
			return Collections.emptyList();
		
		// Find the security's underlying
		final Security underlying =
				UnderlyingUtil.translateToUnderlying(security.getUnderlyingSecurity());
		UniquePositionEntries entries = underlyingEntries.findByKey(underlying);
		
		// Return if we have no stored positions
		if (null == entries || CollectionUtil.isEmpty(entries.getValidEntries()))
			return Collections.emptyList();
		
		return Collections.unmodifiableList(
				entries.getValidEntries().stream()
					.filter(positionEntry -> security.equals(positionEntry.getSecurity()))
					.collect(Collectors.toList()));
	}

	/**
	 * Creates the key if absent, so later attach calls in addEntries land on the same
	 * UniquePositionEntries whose array is returned here.
	 */
	public BouleArray<PositionEntry> get(Security underlyingSecurity)
	{
		return findOrCreate(underlyingSecurity).getEntries();
	}
	
	public BouleArray<PositionEntry> getValidEntries(Security underlyingSecurity)
	{
		return findOrCreate(underlyingSecurity).getValidEntries();
	}
	
	protected void updateSelectedAccounts(SelectedAccountsEvent event)
	{
		if (event.isAdded())
			add(event.getAccounts());
		else
			remove(event.getAccounts());
	}

	protected void add(Iterable<Account> accounts)
	{
		for (Account account : accounts)
			add(account);
	}
	
	/**
	 * For both bonds and the underlying map, observers are registered before the current contents
	 * are copied in.
	 */
	protected void add(Account account)
	{
		UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
		PositionEntries bondEntries = account.getPosition().getBonds();
		
		bondEntries.addArrayBeforeObserver(handleBeforeBondsArrayEvent);
		bondEntries.addArrayObserver(handleAfterBondsArrayEvent);
		addBondEntries(bondEntries);

		underlyingPositionsMap.addArrayBeforeObserver(handleBeforeArrayEvent);
		underlyingPositionsMap.addArrayObserver(handleAfterArrayEvent);
		addEntries(underlyingPositionsMap);
	}
	
	protected void remove(Collection<Account> accounts)
	{
		for (Account account : accounts)
			remove(account);
	}
	
	/**
	 * Mirrors add: observers come off first, then the account's current contents are taken out, so
	 * later changes to a deselected account no longer reach this manager.
	 */
	protected void remove(Account account)
	{
		UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
		PositionEntries bondEntries = account.getPosition().getBonds();
		
		bondEntries.removeArrayBeforeObserver(handleBeforeBondsArrayEvent);
		bondEntries.removeArrayObserver(handleAfterBondsArrayEvent);
		removeBondEntries(bondEntries);
		
		underlyingPositionsMap.removeArrayBeforeObserver(handleBeforeArrayEvent);
		underlyingPositionsMap.removeArrayObserver(handleAfterArrayEvent);
		removeEntries(underlyingPositionsMap);
	}
	
	private UniquePositionEntries findOrCreate(Security underlyingSecurity)
	{
		return underlyingEntries.findByKeyElseCreate(UnderlyingUtil.translateToUnderlying(underlyingSecurity));
	}

	private void addBondEntries(Iterable<PositionEntry> positionEntries)
	{
		for (PositionEntry positionEntry : positionEntries)
			bondEntries.add(positionEntry);
	}
	
	private void removeBondEntries(Iterable<PositionEntry> positionEntries)
	{
		for (PositionEntry positionEntry : positionEntries)
			bondEntries.remove(positionEntry);
	}

	/**
	 * Entries from different accounts, and from securities that translate to the same underlying,
	 * are merged by attaching them to one shared UniquePositionEntries.
	 */
	private void addEntries(Iterable<UnderlyingPositionEntries> underlyingPositionsMap)
	{
		for (final UnderlyingPositionEntries entries : underlyingPositionsMap)
		{
			final Security underlyingSecurity = entries.getUnderlyingSecurity();
			final Security translated = UnderlyingUtil.translateToUnderlying(underlyingSecurity);
			final UniquePositionEntries uniquePositionEntries =
					underlyingEntries.findByKeyElseCreate(translated);
			uniquePositionEntries.attach(entries);
		}
	}
	
	/**
	 * A missing key is skipped; after detaching, the key is dropped if nothing is left.
	 */
	private void removeEntries(Iterable<UnderlyingPositionEntries> underlyingPositionsMap)
	{
		for (final UnderlyingPositionEntries entries : underlyingPositionsMap)
		{
			final Security underlyingSecurity = entries.getUnderlyingSecurity();
			final Security translated = UnderlyingUtil.translateToUnderlying(underlyingSecurity);
			final UniquePositionEntries uniquePositionEntries =
					underlyingEntries.findByKey(translated);
			if (null != uniquePositionEntries)
			{
				uniquePositionEntries.detach(entries);
				
				handleEmptyRemovedEntries(translated, uniquePositionEntries);
			}
		}
	}

	/**
	 * Protected so subclasses can change the pruning; as written, a key empty after a detach is
	 * removed even if it was seeded from order-status underlyings.
	 */
	protected void handleEmptyRemovedEntries(final Security translated,
			final UniquePositionEntries uniquePositionEntries)
	{
		if (uniquePositionEntries.getEntries().isEmpty())
			underlyingEntries.removeByKey(translated);
	}
	
	private void addUnderlyingEntries(Iterable<Security> underlyings)
	{
		for (final Security underlying : underlyings)
		{
			final Security translated = UnderlyingUtil.translateToUnderlying(underlying);
			underlyingEntries.findByKeyElseCreate(translated);
		}
	}

	public BouleArray<UniquePositionEntries> getEntries()
	{
		return underlyingEntries;
	}
	
	public BouleArray<PositionEntry> getBondEntries()
	{
		return bondEntries;
	}
	
	// Returns a tear down that removes the observer again
	public TearDownable addNewValidEntriesObserver(
			final Supplier<Security> underlyingSecurityProvider,
			final Consumer<BouleArray<PositionEntry>> callback)
	{
		// The supplier is read on every event, so the callback follows whatever underlying is
		// current; it is compared untranslated with each added element's key, so it must already
		// be the translated underlying. Only additions are checked, and the callback fires at most
		// once per event, for the first match.
		final Observer<ArrayEvent<UniquePositionEntries>> positionEntriesMapObserver =
				underlyingEntries.addArrayObserver(
						(event) ->
						{
							final Security underlyingSecurity = underlyingSecurityProvider.get();
							if (underlyingSecurity == null)
								return;
							
							for (UniquePositionEntries uniquePositionEntries : event.toAddedIterable())
							{
								if (!underlyingSecurity.equals(uniquePositionEntries.getUnderlyingSecurity()))
									continue;
								
								callback.accept(uniquePositionEntries.getValidEntries());
								break;
							}
						});
		
		return () -> underlyingEntries.removeArrayObserver(positionEntriesMapObserver);
	}
}
