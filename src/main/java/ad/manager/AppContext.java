package ad.manager;

/** What AdSlot / AdLoaderRegistry listeners are handed with a load or click request (no members are read). */
public class AppContext {
}
