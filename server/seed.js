// Loads seed.json into the Projects class with the master key; a project whose name is already
// there is left as it is, so running it again adds nothing.
'use strict';
const config = require('./config.js');
const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};
const url = 'http://127.0.0.1:' + config.port + config.mountPath + '/classes/Projects';

(async () => {
  for (const project of require('./seed.json')) {
    const where = encodeURIComponent(JSON.stringify({ name: project.name }));
    const found = await (await fetch(url + '?limit=1&where=' + where, { headers })).json();
    if (found.results && found.results.length) continue;
    const res = await fetch(url, { method: 'POST', headers, body: JSON.stringify(project) });
    if (!res.ok) throw new Error('seed ' + project.name + ': ' + res.status + ' ' + (await res.text()));
  }
})().catch((e) => { console.error(e.message); process.exit(1); });
