/*
 * Inflates the vendor list row and looks up its six required child views one after another, each
 * found view gating the next lookup. When all are present they are handed, with the root, to a new
 * VendorListItemBinding. The first missing view ends the search and the method throws, naming that
 * view's resource.
 */
package com.lansano.otpublishers.headless.databinding;

// VendorListItemBinding.inflate: the consent SDK's own binding of its vendor list row
// (ot_google_vendor_list_item), a second copy of code the consent SDK holds; no app code calls it (the
// app binds EDS blocks through bindBlock). Kept outside the build for good (README).

final class VendorListItemBindingLibraryCopies {
    public static VendorListItemBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent) {
        // Passing false keeps the row unattached: parent only supplies layout parameters, and the
        // caller adds the row itself.
        View root = inflater.inflate(R.layout.ot_google_vendor_list_item, parent, false);
        int id;
        // Each step stores its id before the lookup, so a null result breaks out with id still
        // naming the absent view; if switchButton is missing, id stays R.id.switchButton.
        missingId: {
            id = R.id.gv_show_more;
            ImageView showMore = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.gv_show_more);
            if (showMore != null) {
                id = R.id.switchButton;
                SwitchCompat switchButton = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.switchButton);
                if (switchButton != null) {
                    id = R.id.vendor_name;
                    TextView vendorName = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.vendor_name);
                    if (vendorName != null) {
                        id = R.id.view3;
                        View view3 = androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view3);
                        if (view3 != null) {
                            id = R.id.view_powered_by_logo;
                            TextView viewPoweredByLogo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.view_powered_by_logo);
                            if (viewPoweredByLogo != null) {
                                id = R.id.vl_items;
                                RelativeLayout vlItems = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, R.id.vl_items);
                                if (vlItems != null) {
                                    // Reached only when every lookup succeeded; the root is cast
                                    // to RelativeLayout, so another root type in the layout fails
                                    // here.
                                    return new VendorListItemBinding((RelativeLayout) root, showMore, switchButton, vendorName, view3, viewPoweredByLogo, vlItems);
                                }

                                break missingId;
                            }

                            break missingId;
                        }

                        break missingId;
                    }

                    break missingId;
                }

                break missingId;
            }
        }

        // getResourceName yields the package:type/entry form that the exception message shows.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
