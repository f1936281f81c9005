/*
 * Reloads page 1 for food types 10 to 14 on whatever thread runs it and stores the rows in the
 * fragment's foods. It then sends message 2 so the fragment's handler swaps them into the list on
 * its own thread.
 */
package app.food.list;

import app.gout.api.response.ApiClient;

public class ReloadRunnable implements Runnable {

    public final FoodListFragment fragment;

    public ReloadRunnable(FoodListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pageNo = 1;
        if ("10".equals(this.fragment.typeId)) {
            this.fragment.foods = ApiClient.getFoodList(this.fragment.pageNo, "0", "1",this.fragment.foodType);
        } else if ("11".equals(this.fragment.typeId)) {
            this.fragment.foods = ApiClient.getFoodList(this.fragment.pageNo, "3", "1",this.fragment.foodType);
        } else if ("12".equals(this.fragment.typeId)) {
            this.fragment.foods = ApiClient.getFoodList(this.fragment.pageNo, "2", "1",this.fragment.foodType);
        } else if ("13".equals(this.fragment.typeId)) {
            this.fragment.foods = ApiClient.getFoodList(this.fragment.pageNo, "1", "1",this.fragment.foodType);
        } else if ("14".equals(this.fragment.typeId)) {
            this.fragment.foods = ApiClient.getFoodList(this.fragment.pageNo, "4", "1",this.fragment.foodType);
        }
        // For any other typeId, foods is left as it was, yet message 2 is still sent, so the
        // handler redisplays the previous rows.
        this.fragment.handler.sendEmptyMessage(2);
    }
}
