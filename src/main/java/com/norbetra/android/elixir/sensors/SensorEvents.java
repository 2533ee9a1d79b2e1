/*
 * Keeps a sliding time window of timestamped readings for one sensor. Each new event is appended,
 * then events older than maxMillis before that event's timestamp are dropped from the front, and
 * the last one dropped is kept as prevEvent. Min and max are ranked by the sensor's percent value.
 * The methods that change or list events synchronize on the instance.
 */
package com.norbetra.android.elixir.sensors;

import com.norbetra.android.elixir.version.data.SensorData;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class SensorEvents {

    protected LinkedList<Event<?>> events = new LinkedList<Event<?>>();

    protected Event<?> minEvent;

    protected Event<?> maxEvent;

    protected Event<?> prevEvent;

    protected long maxMillis;

    public SensorEvents(long maxMillis) {
        this.maxMillis = maxMillis;
    }

    public synchronized void addEvent(SensorData sensor, Event<?> event) {
        events.add(event);

        // Assumes events arrive in timestamp order, because removeOlds stops at the first event
        // still inside the window.
        removeOlds(event.ts);
        // Min/max are only tracked until the first event falls out of the time window
        if (prevEvent == null) {
            if ((maxEvent == null) || (sensor.getPercent(event) > sensor.getPercent(maxEvent)))
                maxEvent = event;

            if ((minEvent == null) || (sensor.getPercent(event) < sensor.getPercent(minEvent)))
                minEvent = event;
        }
    }

    public Event<?> getPrevEvent() {
        return prevEvent;
    }

    public Event<?> getMinEvent() {
        return minEvent;
    }

    public Event<?> getMaxEvent() {
        return maxEvent;
    }

    public synchronized List<Event<?>> getEvents() {
        // Returns a copy, so callers can iterate it without holding the lock while new events
        // arrive.
        return new LinkedList<Event<?>>(events);
    }

    public synchronized Event<?> removeOlds(long ts) {
        ListIterator<Event<?>> eventsI = events.listIterator();
        while (eventsI.hasNext()) {
            Event<?> event = eventsI.next();
            // Example: with maxMillis 10000 and a newest ts of 25000, every leading event with ts
            // below 15000 is removed.
            if (event.ts < ts - maxMillis) {
                eventsI.remove();
                prevEvent = event;
            } else
                break;
        }
        return prevEvent;
    }

    public synchronized Event<?> getLast() {
        // Once every event has aged out, the last removed one still counts as the latest reading.
        if (events.isEmpty())
            return prevEvent;
        else
            return events.getLast();
    }

    public long getMaxMillis() {
        return maxMillis;
    }

    public static class Event<T> {

        public long ts;

        public T value;

        public Event(long ts, T value) {
            this.ts = ts;
            this.value = value;
        }
    }

}
