package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * Page of items object.
 *
 * @param <T> The object type
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PageOfItems<T> {
    /**
     * Total number of matching items across all pages; a value of 0 is what makes the service
     * treat the list as empty.
     */
    public int resultTotal;
    public int pageCount;
    public int page;
    public int pageSize;
    public List<T> values;
}
