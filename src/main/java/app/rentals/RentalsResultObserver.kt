/*
 * Works as a callback on the fragment for incoming data. With kind 0 the data is cast to a String,
 * and nothing else happens. With any other kind the data must be a RentalsState, which drives the
 * fragment's views. It stores the extras, then for each Loading, Success or Error result it sets
 * the progress bar, the refresh indicator, the notice text, the adapter's list and the error
 * toast.
 */
package app.rentals

import android.view.View
import android.widget.Toast
import com.lorlevex.news.R
import com.lorlevex.news.server.Result

class RentalsResultObserver(
    val rentalsFragment: RentalsFragment,
    val kind: Int
): (Any?) -> Any {
        override fun invoke(data: Any?): Any {
            when (kind) {
                0 -> {
                    val accessToken = data as String

                }
                else -> {
                    // Throws ClassCastException if the data is not a RentalsState.
                    val state = data as RentalsState
                    val extras = state.extras
                    val rentals = state.rentals
                    // The extras are stored before the result is checked, so every state updates
                    // them.
                    rentalsFragment.extraList = extras
                    when (val r = state.result) {
                        is Result.Loading -> {
                            // The spinner shows only when there are no rows yet and
                            // pull-to-refresh is not already showing its own indicator.
                            if (rentals.isEmpty()) {
                                if (!rentalsFragment.refreshLayout.isRefreshing) {
                                    rentalsFragment.progressBar.visibility = View.VISIBLE
                                }
                            }
                        }

                        is Result.Success -> {
                            rentalsFragment.progressBar.visibility = View.GONE
                            rentalsFragment.refreshLayout.setRefreshing(false)

                            // An empty result also submits the list built from the state, so old
                            // rows are cleared and the notice shows.
                            if (rentals.isEmpty()) {
                                rentalsFragment.myRentalsAdapter.submitList(rentalsFragment.buildViewItems(state))
                                // A pinned user sees the no rentals yet message; any other user is
                                // asked to log in.
                                val strId = if (state.user.isPinned) {
                                    R.string.you_don_t_have_any_rentals_yet
                                } else {
                                    R.string.please_login_to_continue
                                }
                                rentalsFragment.noticeText.text = rentalsFragment.getString(strId)
                                rentalsFragment.noticeText.visibility = View.VISIBLE
                            } else {
                                rentalsFragment.noticeText.visibility = View.GONE
                                rentalsFragment.myRentalsAdapter.submitList(rentalsFragment.buildViewItems(state))
                            }
                        }

                        is Result.Error -> {
                            rentalsFragment.progressBar.visibility = View.GONE
                            rentalsFragment.refreshLayout.setRefreshing(false)

                            // Even after an error, the list built from the state is submitted, so
                            // the rows match the state.
                            rentalsFragment.myRentalsAdapter.submitList(rentalsFragment.buildViewItems(state))

                            // The previous toast is cancelled first so messages do not pile up; a
                            // new one appears only if the exception has a message, and a message
                            // equal to no_internet_error is shown as network_error.
                            rentalsFragment.toast?.cancel()
                            r.exception?.message?.let { s ->
                                rentalsFragment.toast = Toast.makeText(
                                    rentalsFragment.context,
                                    if (s == rentalsFragment.getString(R.string.no_internet_error)) rentalsFragment.getString(
                                        R.string.network_error
                                    ) else s, Toast.LENGTH_LONG
                                )
                                rentalsFragment.toast?.show()
                            }
                        }
                    }
                }
            }
            // Unit satisfies the Any return type of the (Any?) -> Any function type.
            return Unit
        }

}
