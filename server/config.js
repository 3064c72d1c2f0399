// parse-server config for Selbedex: `node_modules/.bin/parse-server config.js` (start.sh does it).
// appId and clientKey equal the app's settings in src/main/res/values/settings.xml.
'use strict';
const path = require('path');
const PORT = Number(process.env.PARSE_PORT || 1337);
module.exports = {
  appId: 'selbedex',
  clientKey: 'selbedex-client-key',
  masterKey: process.env.PARSE_MASTER_KEY || 'selbedex-master-key',
  databaseURI: process.env.PARSE_DB_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
  serverURL: `http://localhost:${PORT}/parse`,
  publicServerURL: `http://localhost:${PORT}/parse`,
  host: '127.0.0.1',
  port: PORT,
  mountPath: '/parse',
  appName: 'Selbedex',
  // The game creates its classes (User_Data, CPU, GPU, RAM, Racks) from the client.
  allowClientClassCreation: true,
  emailAdapter: {
    module: path.join(__dirname, '..', 'stubs', 'file-email-adapter.js'),
    options: { file: process.env.PARSE_MAIL_FILE || path.join(__dirname, 'mail', 'outbox.jsonl') },
  },
  verifyUserEmails: false,
  logLevel: 'warn',
};
