/*
 * Callback that receives the LiveInfoData of a selected item.
 */
package app.article;

public interface ItemSelectListener {
    void onSelected(LiveInfoData liveInfoData);
}
