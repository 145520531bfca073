// A piece of HomeSettingsFragment from another version's location feature: its LocationService
// field (taken from AppContainer.locationService), and the onViewCreated block that, when
// RegionViewModel.regionChanged reports a change, saves LocationService.latestRegionIfAny through
// saveRegion. This version holds none of them: AppContainer has no location service, nothing
// sets a region-changed flag, and its region comes from the server through
// RegionViewModel.fetchRegion into AppSettings.regionStore. Kept outside the build for good (README).
package app.homesettings

import app.region.RegionViewModel
import app.location.LocationService

private fun HomeSettingsFragment.otherVersions(locator: app.container.AppContainer) {
    var locationService: LocationService? = null
        locationService = locator.locationService

        val sharedViewModel = ViewModelProvider(requireActivity())[RegionViewModel::class.java]
        // viewLifecycleOwner removes the observer with the view, so a recreated view does not add
        // a duplicate.
        sharedViewModel.regionChanged.observe(viewLifecycleOwner) { newValue ->
            if (newValue) {
                // A region is saved only when a change is reported and a latest region exists.
                locationService?.latestRegionIfAny?.let { region ->
                    locationService?.saveRegion(region, true)
                }
            }
        }
}
