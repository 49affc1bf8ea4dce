/*
 * A plain data holder for a report: its type, URL, token and an extra payload.
 */
package unnamed;

public final class ReportInfo {
    public ReportExtra extra;
    public String     token;
    public String     url;
    public int        type;
}
