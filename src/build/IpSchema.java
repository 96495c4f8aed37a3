/*
 * Builds a greenDAO schema, version 1, in package com.telvolio.webapp.db, whose single entity
 * IpModel has an id key and a String ip column.
 */
import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * The schema of ip.db. The build runs it to generate DaoMaster, DaoSession, IpModelDao and IpModel
 * into the folder given as the first argument.
 */
public class IpSchema {

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.telvolio.webapp.db");
        Entity ipModel = schema.addEntity("IpModel");
        ipModel.addIdProperty();
        ipModel.addStringProperty("ip");
        // With no argument, args[0] throws before any file is written.
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
