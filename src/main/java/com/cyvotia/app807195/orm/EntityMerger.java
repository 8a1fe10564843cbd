package com.cyvotia.app807195.orm;

import com.cyvotia.app807195.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Handy utility class for merging entities in a collection to another collection. Will
 * handle the logic of create/update/delete
 * 
 * @param <E> entity type to merge
 * @param &lt;I&gt;type of entity identifier (for faster lookup, Long for DB ids for example)
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {

    /**
     * Merge the input collection to the persistent collection (this will call create/update/delete
     * on the merged objects)
     * 
     * @param toMerge collection to merge to DB
     */
    public MergeResult merge(Collection<E> toMerge, IMessageCallback messageCallback) {
        MergeResult mergeResult = new MergeResult();

        // Both returned collections are modified below, so implementations must return modifiable
        // collections.
        Collection<I> updateIds = getMatchingIdentifiers(toMerge);
        // Stored ids left after removing the matches are those absent from the input, and they are
        // deleted.
        Collection<I> deleteIds = getAllIdentifiers();

        if (deleteIds != null && updateIds != null) {
            deleteIds.removeAll(updateIds);
        }

        // Progress total, e.g. 3 deletions and 7 inputs give 10, so after 4 items the message
        // reads "Updating...40%".
        int totalSize = deleteIds.size() + toMerge.size();

        List<E> toCreate = new LinkedList<E>();
        List<E> toUpdate = new LinkedList<E>();
        List<I> toDelete = new LinkedList<I>();

        if (updateIds != null && updateIds.size() > 0) {
            // there are entries to update as well as create
            for (E toSort : toMerge) {
                I id = toSort.getIdentifier();
                if (!updateIds.contains(id)) {
                    toCreate.add(toSort);
                } else {
                    toUpdate.add(toSort);
                }
                // Removing the id means a later input with the same id goes to the create list.
                updateIds.remove(id);
                mergeResult.processed++;
                updateStatusMessage(mergeResult, messageCallback, totalSize);
            }
            updateIds.clear();
        } else {
            // no entries exist, just create and delete
            for (E create : toMerge) {
                toCreate.add(create);
                mergeResult.processed++;
                updateStatusMessage(mergeResult, messageCallback, totalSize);
            }
        }

        if (deleteIds.size() > 0) {
            // mark all the remaining items for delete
            for (I deleteId : deleteIds) {
                toDelete.add(deleteId);
                mergeResult.processed++;
                updateStatusMessage(mergeResult, messageCallback, totalSize);
            }
        }

        // Messages are all sent while sorting; create, update and delete then run in that order,
        // each only when its list is non-empty.
        if (toCreate.size() > 0) {
            mergeResult.created = create(toCreate);
        }

        if (toUpdate.size() > 0) {
            mergeResult.updated = update(toUpdate);
        }

        if (toDelete.size() > 0) {
            mergeResult.deleted = delete(toDelete);
        }

        return mergeResult;

    }

    private void updateStatusMessage(MergeResult mergeResult, IMessageCallback messageCallback,
            int totalSize) {
        // With empty input and nothing to delete, no loop runs, so this is never reached with a
        // zero total.
        if (messageCallback != null) {
            messageCallback.onMessage("Updating..."
                    + String.valueOf(Math.round((((float) mergeResult.processed / (float) totalSize) * 100)))
                    + "%");
        }

    }

    /**
     * Create the provided entities
     * 
     * @param toCreate collection to create
     * @return number of created items
     */
    public abstract int create(Collection<E> toCreate);

    /**
     * Update the provided entities
     * 
     * @param toUpdate collection to update
     * @return number of updated items
     */
    public abstract int update(Collection<E> toUpdate);

    /**
     * Delete the provided entities
     * 
     * @param toDelete collection to delete
     * @return number of deleted items
     */
    public abstract int delete(Collection<I> toDelete);

    /**
     * Delete the provided entity
     * 
     * @param toDelete id to delete
     * @return whether or not it deleted
     */
    public abstract boolean delete(I toDelete);

    /**
     * Return the list of internal entities (presumably a store) that have a
     * corresponding entry in our inputted list. This is so we can perform a
     * merge algorithm
     * 
     * @param collection collection to check against
     */
    public abstract Collection<I> getMatchingIdentifiers(Collection<E> collection);

    /**
     * Get a list of all the values that can be updated
     */
    public abstract Collection<I> getAllIdentifiers();
}
