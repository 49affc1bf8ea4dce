package unnamed;

/**
 * Extra data carried by a ReportInfo.
 */
public class ReportExtra {
}
