package unnamed;

/**
 * The optional provider that PsParamsHelper loads by reflection; absent in this build.
 */
public interface PsProvider {
}
