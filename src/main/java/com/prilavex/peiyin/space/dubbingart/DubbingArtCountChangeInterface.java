/*
 * Callback for reporting how many items were removed from each list.
 */
package com.prilavex.peiyin.space.dubbingart;

public interface DubbingArtCountChangeInterface {
    void DubbingArtReduce(int size);

    void UnPublishReduce(int size);

    void DraftboxReduce(int size);
}
