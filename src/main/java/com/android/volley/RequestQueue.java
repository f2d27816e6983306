package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes each added request to a cache queue or a network queue, drained by one cache dispatcher
 * and a fixed set of network dispatchers.
 */
public class RequestQueue {
    private CacheDispatcher cacheDispatcher;
    private final Cache cache;
    private final NetworkDispatcher[] networkDispatchers;
    private final Network network;
    private final PriorityBlockingQueue<Request<?>> networkQueue;
    private final List<RequestFinishedListener> finishedListeners;
    private final ResponseDelivery delivery;
    private final Set<Request<?>> currentRequests;
    private final AtomicInteger sequenceGenerator;
    private final PriorityBlockingQueue<Request<?>> cacheQueue;

    /**
     * Interface for listening to finished requests.
     *
     * @param <T> The response type of the finished request.
     */
    public interface RequestFinishedListener<T> {
        /**
         * Called when a request in a RequestQueue has completed processing.
         * @param request The request that has finished processing.
         */
        void onRequestFinished(Request<T> request);
    }

    /**
     * Constructs a RequestQueue with a given cache, network, dispatchers, and delivery mechanism.
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        this.sequenceGenerator = new AtomicInteger();
        this.currentRequests = new HashSet<>();
        this.cacheQueue = new PriorityBlockingQueue<>();
        this.networkQueue = new PriorityBlockingQueue<>();
        this.finishedListeners = new ArrayList<>();
        this.cache = cache;
        this.network = network;
        // Slots stay null until start() fills them; threadPoolSize fixes how many network
        // dispatchers run.
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * Constructs a RequestQueue with a given cache and network. Uses default thread pool size of 4.
     */
    public RequestQueue(Cache cache, Network network) {
        this(cache, network, 4);
    }

    /**
     * Constructs a RequestQueue with a given cache, network, and thread pool size.
     * Uses ExecutorDelivery with a Handler to main thread for delivery.
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this(cache, network, threadPoolSize, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Adds a Request to the dispatch queue.
     * Assigns sequence number, adds to current requests, and routes to cache or network queue.
     */
    public <T> Request<T> add(Request<T> request) {
        // The request keeps this queue so it can report back through finish() when done.
        request.setRequestQueue(this);  // Associate this queue with the request

        // currentRequests is a plain HashSet shared across threads, so every access locks on it.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Sequence numbers start at 1 and increase by one per call, so they rise in the order
        // requests are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");

        // If request should not be cached, send it directly to network queue
        if (!request.shouldCache()) {
            // Requests that skip the cache never reach the cache dispatcher.
            networkQueue.add(request);
        } else {
            cacheQueue.add(request);
        }

        return request;
    }

    /**
     * Removes a finished request from the current requests and notifies RequestFinishedListeners.
     */
    <T> void finish(Request<T> request) {
        // Removal comes before notification, so listeners never see the finished request still
        // counted as current.
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }

        // Listeners run on the calling thread while the list lock is held, so a slow listener
        // delays any other finish() call.
        synchronized (finishedListeners) {
            for (RequestFinishedListener listener : finishedListeners) {
                listener.onRequestFinished(request);
            }
        }
    }

    /**
     * Volley's Request reports each step it takes through the queue here. This queue keeps no
     * event listeners, so nothing is passed on.
     */
    void sendRequestEvent(Request<?> request, int event) {
    }

    /**
     * Generates the next sequence number.
     */
    public int getSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    /**
     * Starts the dispatchers for processing cache and network requests.
     */
    public void start() {
        // Calling start() twice quits the old dispatchers first, so no two sets drain the same
        // queues.
        stop();  // Stop any existing dispatchers before starting new ones

        // Start cache dispatcher
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        // Start network dispatchers
        for (int i = 0; i < networkDispatchers.length; i++) {
            // Every network dispatcher shares the one network queue, so they compete for requests.
            NetworkDispatcher dispatcher = new NetworkDispatcher(networkQueue, network, cache, delivery);
            networkDispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * Stops all dispatchers.
     */
    public void stop() {
        // Before the first start() the dispatchers are null, so stop() then does nothing.
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (NetworkDispatcher networkDispatcher : networkDispatchers) {
            if (networkDispatcher != null) {
                networkDispatcher.quit();
            }
        }
    }
}
