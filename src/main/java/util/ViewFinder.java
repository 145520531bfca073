package util;

import androidx.fragment.app.Fragment;

/**
 * Finds the listener a fragment reports to: the nearest ancestor fragment of the given type,
 * else the hosting activity when it is one. The callers name this lookup findParent, findCallback,
 * find and getCallback; all four are the same walk.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The nearest parent fragment of [type], without looking at the activity; null if none. */
    public static <T> T findParentFragment(Class<T> type, Fragment fragment) {
        for (Fragment parent = fragment.getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }

    /** The nearest parent fragment of [type], else the activity if it is one; null if neither. */
    public static <T> T findParent(Class<T> type, Fragment fragment) {
        T parent = findParentFragment(type, fragment);
        if (parent != null) {
            return parent;
        }
        Object activity = fragment.getActivity();
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    public static <T> T findCallback(Class<T> type, Fragment fragment) {
        return findParent(type, fragment);
    }

    public static <T> T find(Class<T> type, Fragment fragment) {
        return findParent(type, fragment);
    }

    public static <T> T getCallback(Class<T> type, Fragment fragment) {
        return findParent(type, fragment);
    }
}
