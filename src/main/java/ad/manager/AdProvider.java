/*
 * Adds no members; implementers follow the AdContainer contract alone.
 */
package ad.manager;

public interface AdProvider extends AdContainer {
}
