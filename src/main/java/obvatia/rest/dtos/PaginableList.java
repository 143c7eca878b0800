/*
 * Wraps one page of results together with the cursor and lastTimestamp a client sends back to
 * fetch the next page. A cursor of 0 means there are no more pages. The string constants are the
 * defaults the controllers use for the limit, cursor and since-timestamp query parameters.
 */
package obvatia.rest.dtos;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class PaginableList<T> {

    /**
     * The defaults are kept as Strings because annotation defaultValue attributes need constant
     * strings; Spring converts them to int, long or LocalDateTime when binding.
     */
    public static final String DEFAULT_LIMIT = "500";

    public static final String DEFAULT_CURSOR = "0";

    /**
     * An ISO date-time in the form the controllers parse with DateTimeFormat.ISO.DATE_TIME.
     */
    public static final String DEFAULT_TIMESTAMP = "1970-01-01T01:00:00.000";

    private List<T> resourceList;

    @ApiModelProperty(notes = "Cursor used for pagination (param <limit> is the number of records per call)."+
            "When the returned cursor is > 0, then another service call is needed starting from the returned cursor, for getting the next records."+
            " When the cursor = 0, no more calls are needed.")
    private long cursor;

    @ApiModelProperty(notes = "Timestamp used for pagination. The returned Timestamp must be sent to the next call.")
    private String lastTimestamp;

    public PaginableList(List<T> resourceList, long cursor, String lastTimestamp) {
        this.resourceList = resourceList;
        this.cursor = cursor;
        this.lastTimestamp = lastTimestamp;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(String lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public List<T> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<T> resourceList) {
        this.resourceList = resourceList;
    }
}
