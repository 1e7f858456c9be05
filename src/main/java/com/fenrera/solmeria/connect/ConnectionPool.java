package com.fenrera.solmeria.connect;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.net.hosts.ServerAddress;
import com.fenrera.solmeria.net.hosts.ServerSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ConnectionPool implements SocketClient.SocketListener
{
	private static final String TAG = ConnectionPool.class.getSimpleName();

	@NonNull
	private final ThreadPoolExecutor executor;

	@NonNull
	private final ServerSource config;

	@NonNull
	private final FavoritesStore store;

	@NonNull
	private final ValueProvider timeouts;

	@NonNull
	private final Object lock = new Object();

	@NonNull
	private final List<SocketClient> clients = new ArrayList<>();

	@NonNull
	private GiftsCallback callback;

	public ConnectionPool(@NonNull Context context, @NonNull ServerSource config,
			@NonNull ValueProvider timeouts)
	{
		this.config = config;
		this.timeouts = timeouts;
		store = new FavoritesStore(context);
		callback = ListAcceptor.getInstance();
		// Core and maximum size both come from getPriority. With an unbounded queue, extra clients
		// wait rather than start new threads.
		executor = new ThreadPoolExecutor(config.getPriority(), config.getPriority(),
				1000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Does nothing with its list.
	 */
	private static void discard(List list)
	{

	}

	public interface GiftsCallback
	{
		void onGiftsLoaded(@NonNull List<ServerAddress> info);
	}

	@NonNull
	public List<ServerAddress> getGifts()
	{
		return store.getFavorites();
	}

	public boolean isLoaded()
	{
		return store.hasFavorites();
	}

	private void register()
	{
		setCallback(callback);
	}

	public void setCallback(@NonNull GiftsCallback callback)
	{
		this.callback = callback;
		// Each server from the config is handed to a consumer built on this pool. Calling this
		// again starts another round of connections.
		config.getServers().forEach(ForwardingConsumer.create(this));
	}

	private void startClient(@NonNull ServerAddress gift)
	{
		final SocketClient client = new SocketClient(gift, timeouts, this);

		synchronized (lock)
		{
			clients.add(client);
		}

		executor.execute(client);
	}

	public void updateKeys(@NonNull Set<String> keys)
	{
		store.saveFavorites(keys);
	}

	@Override
	public void onKeysReceived(@NonNull String[] keys)
	{
		// Each key is mapped through NameParser into a ServerAddress. The raw keys are then saved,
		// and duplicates collapse in the set.
		final List<ServerAddress> results = J8Arrays.stream(keys).map(NameParser.getInstance())
				.collect(Collectors.toList());
		store.saveFavorites(new HashSet<>(Arrays.asList(keys)));
		callback.onGiftsLoaded(results);
	}

	@Override
	public void onConnected(@NonNull SocketClient client)
	{
		// Every other tracked client that is not null is closed, and the list is emptied, under the
		// lock that guards clients.
		synchronized (lock)
		{
			StreamSupport.stream(clients).filter(TargetPredicate.create(client)).filter(ValidPredicate.getInstance())
					.forEach(CloseConsumer.getInstance());
			clients.clear();
		}
	}

	static boolean isDifferent(SocketClient first, SocketClient second)
	{
		return second != first;
	}

	static boolean isNotNull(SocketClient client)
	{
		return client != null;
	}

	@Override
	public void onDisconnected(@NonNull SocketClient client)
	{
		// The client is dropped under the lock. Only when it was the last tracked one have all
		// attempts failed, and a new round starts through register; a client that onConnected
		// already let go, or one reported twice, starts nothing.
		final boolean allFailed;
		synchronized (lock)
		{
			allFailed = clients.remove(client) && clients.isEmpty();
		}
		if (allFailed)
		{
			register();
		}
	}

	/**
	 * Lets the stream consumers start a client for each server.
	 */
	static void access$3000(ConnectionPool pool, ServerAddress gift)
	{
		pool.startClient(gift);
	}

	static void access$3200(List list)
	{
		discard(list);
	}
}
