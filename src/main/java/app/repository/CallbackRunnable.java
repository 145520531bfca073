/*
 * Runnable that clears an AccountManager's booksUpdatedTasksCount by setting it to null. Every
 * kind value, including unknown ones, takes the same action, so kind never changes the outcome and
 * the switch only chooses between identical branches.
 */
package app.repository;

public final class CallbackRunnable implements Runnable {
        public final int kind;
        public final AccountManager holder;

        @Override
        public final void run() {
            switch (this.kind) {
                case 0:
                    this.holder.booksUpdatedTasksCount.setValue(null);
                    return;
                case 1:
                    this.holder.booksUpdatedTasksCount.setValue(null);
                    return;
                default:
                    this.holder.booksUpdatedTasksCount.setValue(null);
                    return;
            }
        }

        public CallbackRunnable(AccountManager holder, int kind) {
            this.kind = kind;
            this.holder = holder;
        }
    }
