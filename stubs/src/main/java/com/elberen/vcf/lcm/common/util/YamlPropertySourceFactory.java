// Stand-in for the maker's LCM common library (not available): lets @PropertySource read YAML files.
package com.elberen.vcf.lcm.common.util;

import java.util.Properties;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

public class YamlPropertySourceFactory implements PropertySourceFactory {

   @Override
   public PropertySource<?> createPropertySource(String name, EncodedResource resource) {
      YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
      factory.setResources(resource.getResource());
      Properties properties = factory.getObject();
      String sourceName = name != null ? name : resource.getResource().getFilename();
      return new PropertiesPropertySource(sourceName, properties == null ? new Properties() : properties);
   }
}
