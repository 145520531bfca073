/*
 * Picks which ToroPlayer objects a Container should play from a list of candidates, and offers an
 * opposite strategy through reverse. firstSelector and lastSelector each return at most one
 * player, the first or the last candidate, and reverse into each other. emptySelector returns
 * nothing and reverses to itself.
 */
package im.ene.toro;

import im.ene.toro.widget.Container;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

public interface PlayerSelector {

  /**
   * This field is initialized by calling createEmptySelector, so the instance that method returns
   * is the shared one.
   */
  PlayerSelector emptySelector = createEmptySelector();
  PlayerSelector firstSelector = new PlayerSelector() {
    @Override public PlayerSelector reverse() {
      return lastSelector;
    }

    @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
      // An empty list gives an empty result instead of an IndexOutOfBoundsException; for [a, b, c]
      // the result is [a].
      return items.size() > 0 ? Collections.singletonList(items.get(0))
          : Collections.<ToroPlayer>emptyList();
    }
  };

  PlayerSelector lastSelector = new PlayerSelector() {
    @Override public PlayerSelector reverse() {
      return firstSelector;
    }

    @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
      // lastIndex holds the size, so the last element sits at lastIndex - 1; for [a, b, c] the
      // result is [c].
      int lastIndex = items.size();

      return lastIndex > 0 ? Collections.singletonList(items.get(lastIndex - 1))
          : Collections.<ToroPlayer>emptyList();
    }
  };

  /**
   * Returns an empty selector. It prevents to play any item.
   */
  static PlayerSelector createEmptySelector() {
    // Score-based selector, created but not used.
    new PlayerSelector() {
      NavigableMap<Float, ToroPlayer> sortedPlayers =
          new TreeMap<Float, ToroPlayer>(new Comparator<Float>() {
            @Override public int compare(Float lhs, Float rhs) {
              return Float.compare(rhs, lhs);  // DESC order.
            }
          });

      @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
        sortedPlayers.clear();

        int size = items.size();
        if (size > 0) {
          for (int i = 0; i < size; i++) {
            final ToroPlayer item = items.get(i);
            if (!sortedPlayers.containsValue(item)) {
              final Float score = PlayerUtil.visibleArea(item, container);
              sortedPlayers.put(score, item);
            }
          }
          size = sortedPlayers.size();
        }

        return size > 0 ? Collections.singletonList(sortedPlayers.firstEntry().getValue())
            : Collections.<ToroPlayer>emptyList();
      }

      @Override public PlayerSelector reverse() {
        return this;
      }
    };
    // Ignores both container and items, so no player is ever chosen, and reversing it changes
    // nothing.
    return new PlayerSelector() {
      @Override public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
        return Collections.<ToroPlayer>emptyList();
      }

      @Override public PlayerSelector reverse() {
        return this;
      }
    };
  }

  /**
   * @return reversed selector.
   */
  PlayerSelector reverse();

  /**
   * Each selector shown returns an immutable collection from singletonList or emptyList.
   */
  Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);
}
