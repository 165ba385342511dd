/*
 * Callback taking a progress value and a current count.
 */
package org.zendeno.search;

public interface ISearchSingle {
    public void updateSingle(int prograss,int currentTv);
}
