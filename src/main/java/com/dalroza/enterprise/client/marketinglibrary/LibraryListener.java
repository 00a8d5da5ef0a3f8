/*
 * Callback that receives an item click as two positions, a practice group index and a product
 * index.
 */
package com.dalroza.enterprise.client.marketinglibrary;

public interface LibraryListener
{
    void onItemClick(int pgPos, int pPos);
}
